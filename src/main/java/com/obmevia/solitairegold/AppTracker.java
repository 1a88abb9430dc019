/*
 * Sends gameplay, coin and rating-prompt events to Firebase Analytics. The constructor fetches the
 * FirebaseAnalytics instance, and each report method then fills a Bundle and logs one event.
 * Screen and button events use VIEW_ITEM, and coins use EARN_VIRTUAL_CURRENCY or
 * SPEND_VIRTUAL_CURRENCY. Game indices become names through
 * Solitaire.gameNamesForFirebaseTracking. Each method catches its own exceptions and only prints
 * them, so a bad index or a logging failure never reaches the caller; in that case nothing is
 * logged.
 */
package com.obmevia.solitairegold;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppTracker
{
    /**
     * Where awarded coins came from; reportCoinsAwarded maps each value to the ITEM_NAME it logs.
     */
    public enum COIN_TYPE
    {
        GAME, DAILY_REWARD, REWARDED_VIDEO
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    private MainActivity mainActivity;

    public AppTracker(MainActivity ma)
    {
        mainActivity = ma;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ma);
    }

    public void reportNewGameStart(int gameType)
    {
        try
        {
            // gameType indexes the tracking-name table; an index outside it throws, is caught
            // below, and no event is logged.
            String gameName = Solitaire.gameNamesForFirebaseTracking[gameType];

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, gameName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void reportDailyRewardButtonPress()
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lobby_daily_reward");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void reportWatchVideoButtonPress()
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lobby_watch_video");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getCoinTypeNameForGameType(int game)
    {
        try
        {
            // Example: a game whose tracking name is X gives "X_coins".
            return Solitaire.gameNamesForFirebaseTracking[game] + "_coins";
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only when the lookup threw, for example on an out-of-range index, so the name
        // carries no game prefix.
        return  "_coins";
    }

    public void reportCoinsAwarded(long value, COIN_TYPE coinType, int gameType)
    {
        try
        {
            // Default before the switch; each of the three COIN_TYPE values replaces it. A null
            // coinType makes the switch throw, so nothing is logged.
            String coinName = "game_coins";

            switch (coinType)
            {
                case GAME:
                    coinName = getCoinTypeNameForGameType(gameType);
                break;

                case REWARDED_VIDEO:
                    coinName = "ad_coins";
                break;

                case DAILY_REWARD:
                    coinName = "daily_coins";
                break;
            }

            Bundle bundle = new Bundle();
            // All coin events share the currency name "coins"; VALUE carries the amount and
            // ITEM_NAME the source or purpose.
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
            bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, coinName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void reportCoinsSpent(long value, Utils.SPECIAL_MOVE_TYPE moveType, int gameType)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
            bundle.putLong(FirebaseAnalytics.Param.VALUE, value);

            // Card-back purchases ignore gameType and log "DECK_" followed by the enum name,
            // giving DECK_BUY_CARD_BACK.
            if (Utils.SPECIAL_MOVE_TYPE.BUY_CARD_BACK == moveType)
            {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "DECK_" + moveType.toString());
            }

            else
            {
                // Example: a move type X in a game named "klondike" logs "klondike_X"; outside a
                // game (index below 0) it logs "X".
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, (gameType < 0 ? "" : Solitaire.gameNamesForFirebaseTracking[gameType] + "_") + moveType.toString());
            }

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // These methods help chart the prompt conversion funnel
    public void reportPromptWorthy(boolean isWorthy)
    {
        try
        {
            String SCREEN_PREFIX = "worthy";

            Bundle bundle = new Bundle();
            // VALUE holds a boolean here, unlike the numeric amount that the coin events put under
            // the same key.
            bundle.putBoolean(FirebaseAnalytics.Param.VALUE, isWorthy);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, SCREEN_PREFIX);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void reportPromptRating(boolean DidNotReject)
    {
        try
        {
            String SCREEN_PREFIX = "rating";

            Bundle bundle = new Bundle();
            // The caller's flag goes under VALUE with item name "rating". The funnel step is
            // identified by ITEM_NAME, since every prompt event shares VIEW_ITEM.
            bundle.putBoolean(FirebaseAnalytics.Param.VALUE, DidNotReject);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, SCREEN_PREFIX);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void reportPromptFeedback(boolean DidNotReject)
    {
        try
        {
            String SCREEN_PREFIX = "feedback_no_rate";

            Bundle bundle = new Bundle();
            // Same shape as the rating event, told apart only by the item name "feedback_no_rate".
            bundle.putBoolean(FirebaseAnalytics.Param.VALUE, DidNotReject);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, SCREEN_PREFIX);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
