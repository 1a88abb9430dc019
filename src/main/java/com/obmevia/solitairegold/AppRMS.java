package com.obmevia.solitairegold;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.text.format.DateUtils;

/**
 * This class keeps track of any runtime settings and the load/save of the user settings as well as the state of the game.
 * If the user is in the middle of a game and flips over to some other app on their phone, there is a good chance our app
 * might get unloaded from memory. When the user comes back to our app, we don't want to loose their place.
 *
 */
public class AppRMS {

    public static final int YES_IDX = 0;
    public static final int NO_IDX = 1;

    public static final int SWIPE_DISALLOWED = 0;

    public enum ORIENTATION_SETTING {
        AUTO, PORTRAIT, LANDSCAPE
    };

    public static final int NUM_CARDS_ONE = 0;
    public static final int NUM_CARDS_THREE = 1;


    /**
     * These strings are the names stored on disk. Renaming one loses the value saved under the old
     * name.
     */
    private static final String PREF_TS_REWARDED_AD_SHOWN = "TS_REWARDED_AD_SHOWN";
    private static final String PREF_TS_INTERSTITIAL_AD_SHOWN = "TS_INTERSTITIAL_AD_SHOWN";
    private static final String PREF_IS_PRIVACY_FORM_BUTTON_REQUIRED = "IS_PRIVACY_FORM_BUTTON_REQUIRED";

    public static final String PREF_CAN_REQUEST_ADS = "CAN_REQUEST_ADS";


    // first time installation bonus coins
    private static final int NUM_COINS_FIRST_INSTALL = 200;



    /**
     * Note this is used for Spider and for Scorpion
     */
    public static final int SPIDER_ONE_SUIT_GAME = 0;
    public static final int SPIDER_TWO_SUIT_GAME = 1;
    public static final int SPIDER_FOUR_SUIT_GAME = 2;

    /**
     * Cards we choose for backs of cards - note that 0th one is always the default back and is never locked.
     */
    public static final int[] cardBackResourceIDs = { R.drawable.back_std_3,
            R.drawable.back_std_1,
            R.drawable.back_modern_1,
            R.drawable.back_modern_2,
            R.drawable.back_sunburst_1,
            R.drawable.back_sunburst_2
    };

    // keep track of where we are saving things.
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    private static MainActivity mainActivity;

    // ** Klondike settings **
    public static final String KL_SCORE = "KL_SCORE"; // klondike
    public static final String KL_NUM_CARDS_DRAWN_IDX = "KL_NUM_CARDS_DRAWN_IDX";
    public static final String KL_NUM_REDEALS_IDX = "KL_NUM_REDEALS_IDX";
    public static int showStatisticsIdx = 0;


    // ** Spider settings **
    /** to set how many suits in spider */
    public static int bwNumSuitsIdx = 2;
    /** to set how many suits in scorpion */
    public static int beNumSuitsIdx = 2;
    public static int spCanMoveIdx = 0;

    // ** Yukon settings **
    public static int wiCanMoveIdx = 0;

    // ** FreeCell settings **
    public static final String FR_SCORE = "FR_SCORE"; // freecell

    // ** Pyramid settings **
    /** how many passes allowed thru the cards */
    public static int pyNumPassesIdx = 2;

    // ** Going Ace Settings **
    public static int goKingAcceptsIdx = 2;
    public static int goAceAcceptsIdx = 2;

    // ** Canfield settings **
    /** how many cards are drawn from the deck for each deck move */
    public static int caNumCardsDrawnIdx = 1;
    public static int caBaseCard = 0;


    // ** Third eye settings **
    // high scores
    public static int tpHighScore1 = 0;
    public static int tpHighScore2 = 0;
    public static int tpHighScore3 = 0;
    public static int tpRunningScore = 0;
    public static int tpScoreIncrement = 1;

    /** array of indexes for cards in order of deck */
    private static int[] deck;
    /** how long the deck is */
    private static int deckSize = 0;
    /** the saved game state */
    private static int[] saveGame;
    /** how long the saved game deck is */
    public static int saveGameLength = 0;
    /** General purpose values; genericInt1 also holds the allow swipe changes index. */
    public static int genericInt1 = 0;
    public static int genericInt2 = 2;
    public static int genericInt3 = 0;
    public static int genericInt4 = 0;
    public static int genericInt5 = 0;
    public static int genericInt6 = 0;
    public static int genericInt7 = 0;
    public static int genericInt8 = 0;
    public static int genericInt9 = 0;
    public static int genericInt10 = 0;

    // preference file
    public static final String PREFS_NAME = "SBGSETTINGS";
    public static final String APP_SOUND = "APP_SOUND";
    public static final String SCREEN_ROTATION = "SCREEN_ROTATION";

    public static final String ELLAPSED_TIME = "ELLAPSED_TIME";
    public static final String REVIEW_QUESTION_ASKED = "REVIEW_ASKED";

    private static final String CARD_BACK_IDX = "CARD_BACK_IDX";
    private static final String CARD_DECK_IDX = "CARD_DECK_IDX";
    /**
     * The card back index is appended to this key, so back 3 is stored under "CARD_BACK_LOCK_3".
     */
    private static final String CARD_BACK_LOCK_ = "CARD_BACK_LOCK_";

    public static final String USER_COINS = "USER_COINS";
    public static final String SAVE_GAME_IDX = "SAVE_GAME_IDX";
    public static final String DAILY_REWARD_TIMESTAMP = "DAILY_REWARD_TIMESTAMP";

    public static final String NUM_REDEALS = "NUM_REDEALS";
    /**
     * Shared by the deck and the saved game strings. Changing it makes strings already on disk
     * unreadable by the split in getDeck() and loadSaveGame().
     */
    public static final String DECK_DELIM_CHAR = ","; // when saving the deck as a long string to disk

    public static final String DECK_IDX = "DECK_IDX";
    public static final String AUTO_MOVE_IDX = "AUTO_MOVE_IDX";

    /**
     * Sentinel returned by getBestTime() when no time is stored. It must stay larger than any real
     * game time for the comparison in recordTimeIfBetterThanPreviousBest to work.
     */
    public static final long NO_BEST_TIME_YET = 99999999;

    private static final String POSTFIX_NUM_PLAYED = "NUM_PLAYED";
    private static final String POSTFIX_NUM_WON = "NUM_WON";
    private static final String POSTFIX_BEST_TIME = "BEST_TIME";
    private static final String POSTFIX_COINS = "COINS";
    private static final String POSTFIX_FREE_CELLS = "FREE_CELLS";
    private static final String POSTFIX_STATS = "STATS";
    private static final String POSTFIX_MOST_COINS_WON = "MOST_COINS_WON";
    private static final String POSTFIX_WIN_STREAK_CURRENT = "WIN_STREAK_CURRENT";
    private static final String POSTFIX_WIN_STREAK_LONGEST = "WIN_STREAK_LONGEST";
    private static final String POSTFIX_SCORE = "SCORE";
    private static final String POSTFIX_NUM_COINS_SPENT_CURRENT = "NUM_COINS_SPENT_CURRENT";

    // whether sound effects are turned on - set in the initialize method
    private static boolean allowSoundEffects = false;
    private static ORIENTATION_SETTING orientationSetting = ORIENTATION_SETTING.AUTO;
    public static boolean initialized = false;

    ////////// Init methods
    public static void initialize(MainActivity mainActivity) {
        AppRMS.mainActivity = mainActivity;
        // Mode 0 is private mode. Every value this class keeps lives in the single preference file
        // named by PREFS_NAME.
        settings = mainActivity.getSharedPreferences(AppRMS.PREFS_NAME, 0);
        // One shared editor serves every setter. Each setter calls apply(), which commits to
        // memory at once and writes to disk in the background.
        editor = settings.edit();
        // Fills the static deck and deckSize from disk. This must run after settings is assigned,
        // since getDeck() reads from it.
        getDeck(); // load the saved deck

        // Both values are cached here so the getters without "FromDisk" can answer without
        // touching preferences. They only reflect disk once initialize() has run.
        allowSoundEffects = getAreSoundEffectsEnabledFromDisk();
        orientationSetting = getOrientationSettingFromDisk();
        initialized = true;
    }

    //////////  Other services

    /** Stores the string */
    public static void setVal(String preferenceKey, String value) {
        editor.putString(preferenceKey, value);
        editor.apply();
    }

    /** Stores the integer */
    public static void setVal(String preferenceKey, int value) {
        editor.putInt(preferenceKey, value);
        editor.apply();
    }

    /** Stores the boolean */
    public static void setVal(String preferenceKey, boolean value) {
        editor.putBoolean(preferenceKey, value);
        editor.apply();
    }

    /** Stores the long */
    public static void setVal(String preferenceKey, long value) {
        editor.putLong(preferenceKey, value);
        editor.apply();
    }

    /** Returns integer for number of cards to flip in talon for user selection */
    public static int getKlNumCardsDrawnIdx() {
        return settings.getInt(KL_NUM_CARDS_DRAWN_IDX, NUM_CARDS_ONE); // default 1 card
    }

    /** Stores integer for number of cards to flip in talon for user selection*/
    public static void setKlNumCardsDrawnIdx(int idx) {
        AppRMS.setVal(KL_NUM_CARDS_DRAWN_IDX, idx);
    }

    /** Returns integer for number of cards currently being flipped in talon based on user selection */
    public static int getKlNumCardsEachTalonMove() {
        int val = getKlNumCardsDrawnIdx();
        // Any stored index other than NUM_CARDS_ONE or NUM_CARDS_THREE falls back to drawing one
        // card.
        if (NUM_CARDS_ONE == val) { return 1;
        } else if (NUM_CARDS_THREE == val) { return 3;
        } else { return 1; }
    }


    /** Returns integer for number of redeals the user has selected */
    public static int getKlNumRedealsIdx() {
        // Defaults to index 0 when the user has never chosen a redeal option.
        return settings.getInt(KL_NUM_REDEALS_IDX, 0);
    }

    /** Returns the number of coins the user earned from this game in the play screen. */
    public static int getGameCoinScore(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_SCORE);
        if (null != key) return settings.getInt(key, 0);
        else return 0;
    }

    /** Resets the user score and coins to 0 for this game type. */
    public static void resetGameScoreAndCoins(int gameIdx) {
        // Clears both the per-game coin score and the coins spent this session for that game type.
        AppRMS.setGameCoinScore(gameIdx, 0);
        AppRMS.setNumCoinsSpentCurrent(gameIdx, 0);
    }

    public static void setGameCoinScore(int gameIdx, int val) {
        String key = createKeyForGameType(gameIdx, POSTFIX_SCORE);
        if (null != key) AppRMS.setVal(key, val);
    }

    public static int getMostCoinsWon(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_MOST_COINS_WON);
        if (null != key) return settings.getInt(key, 0);
        else return 0;
    }

    /** Returns true if the user scored a new high score */
    public static boolean setMostCoinsWon(int gameIdx, int val) {
        boolean isNewHighScore = false;
        // Only a strictly greater value counts, so tying the previous best is not a new high score
        // and nothing is written.
        if (val > getMostCoinsWon(gameIdx)) {
            String key = createKeyForGameType(gameIdx, POSTFIX_MOST_COINS_WON);
            if (null != key) AppRMS.setVal(key, val);
            isNewHighScore = true;
        }
        return isNewHighScore;
    }

    private static String createKeyForGameType(int gameIdx, String postfix) {
        // Keys take the form prefix + "_" + postfix, so a prefix of "X" with POSTFIX_SCORE gives
        // "X_SCORE". gameIdx must be a valid index into Solitaire.prefixes or an
        // ArrayIndexOutOfBoundsException is thrown. Renaming a prefix or postfix orphans every
        // value already stored under the old key.
        return Solitaire.prefixes[gameIdx] + "_" + postfix;
    }

    /** Returns whether the card should be automatically moved to the foundation - see AppRMS.YES_IDX and NO_IDX */
    public static int getAutoMoveIdx() {
        // Defaults to YES_IDX, so auto-move is on until the user changes it.
        return settings.getInt(AUTO_MOVE_IDX, YES_IDX);
    }

    /** Returns whether the user is allowed to change games via swiping the screen or not */
    public static int getAllowSwipeChangesIdx() {
        // Kept only in the static field and never written to preferences, so the value resets to
        // its initial 0 when the process restarts.
        return genericInt1;
    }
    /** Sets whether the user is allowed to change games via swiping the screen or not */
    public static void setAllowSwipeChangesIdx(int val) {
        genericInt1 = val;
    }

    /** Saves the deck to disk as a delimited string, or clears the in-memory deck if null is passed */
    public static void saveDeck(int[] val) {
        if (null == val) {
            deckSize = 0;
            deck = null;
        } else {
            // Joins values with DECK_DELIM_CHAR and no trailing delimiter, so {3, 14, 7} is stored
            // as "3,14,7". An empty array is stored as "".
            int n = val.length;
            String joinedRes="";
            for(int i=0;i<n;i++) {
                joinedRes += val[i];
                if(i!=n-1) joinedRes += DECK_DELIM_CHAR;
            }
            setVal(DECK_IDX, joinedRes);
        }
    }

    /** Returns integer array of the deck exactly as saved */
    public static int[] getDeck() {
        String joinedRes = settings.getString(DECK_IDX, null);
        if (null == joinedRes) {
            deckSize = 0;
            deck = null;
        } else {
            // Every token must parse as an int. Any non-numeric token, including the single empty
            // token produced by "", makes Integer.parseInt throw NumberFormatException.
            String[] sa = joinedRes.split(DECK_DELIM_CHAR);
            deckSize = sa.length;
            deck = new int[deckSize];
            for(int i=0; i<deckSize; i++) deck[i] = Integer.parseInt(sa[i]);
        }
        return deck;
    }

    /** Saves the passed in cards to the "saveGame" deck */
    public static void saveGame(int[] val) {
        if (null == val) {
            saveGameLength = 0;
            saveGame = null;
            setVal(SAVE_GAME_IDX, null);
        } else {
            // Same format as saveDeck, for example {2, 10, 5} becomes "2,10,5". saveGameLength is
            // updated here, but the saveGame array is only rebuilt by loadSaveGame().
            int n = val.length;
            saveGameLength = n;
            String joinedRes="";
            for(int i=0;i<n;i++) {
                joinedRes += val[i];
                if(i!=n-1) joinedRes += AppRMS.DECK_DELIM_CHAR;
            }
            setVal(SAVE_GAME_IDX, joinedRes);
        }
    }

    /** Returns the saved game deck */
    public static int[] loadSaveGame() {
        String joinedRes = settings.getString(SAVE_GAME_IDX, null);
        if (null == joinedRes) {
            saveGameLength = 0;
            saveGame = null;
        } else {
            // Same parsing rule as getDeck: every token must be an integer or Integer.parseInt
            // throws.
            String[] sa = joinedRes.split(AppRMS.DECK_DELIM_CHAR);
            saveGameLength = sa.length;
            saveGame = new int[saveGameLength];
            for (int i = 0; i < saveGameLength; i++) saveGame[i] = Integer.parseInt(sa[i]);
        }
        return saveGame;
    }

    public static boolean isThereASavedGame() {
        // Answers from the in-memory fields, not from disk. It only reflects the stored game after
        // loadSaveGame() or saveGame(null) has run.
        return !(null == saveGame || saveGameLength == 0);
    }

    /** returns the save game type index, or -1 if no saved game exists */
    public static int getSaveGameTypeIdx() {
        // Element 0 of the saved game holds the game type index. An empty or absent save gives -1.
        if (null != saveGame && saveGame.length > 0)
            return saveGame[0];
        else return -1;
    }

    public static void deleteSavedGame() {
        saveGame(null);
    }

    /** Getter for sound effects - only used in the settings screen */
    public static boolean getAreSoundEffectsEnabled() { return allowSoundEffects; }


    /** Returns whether the user has sound effects turned on or not */
    public static boolean getAreSoundEffectsEnabledFromDisk() {
        // Sound stays off until the user turns it on.
        return settings.getBoolean(APP_SOUND, false); // default to turn off audio
    }

    /** Sets whether the user has sound effects turned on or not from the settings screen */
    public static void setAllowSoundEffects(boolean val) {
        allowSoundEffects = val;
        setVal(APP_SOUND, val);
    }

    /** Exposes the current setting for screen rotation - should match what is saved in RMS */
    public static ORIENTATION_SETTING getOrientationSetting() { return orientationSetting; }


    /** Returns the state of whether the user has auto or manual screen rotation */
    public static ORIENTATION_SETTING getOrientationSettingFromDisk() {
        int idx = settings.getInt(SCREEN_ROTATION, ORIENTATION_SETTING.AUTO.ordinal());
        // The setting is stored as the enum ordinal, so reordering ORIENTATION_SETTING changes the
        // meaning of values already saved. A stored index outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        return ORIENTATION_SETTING.values()[idx];
    }

    /** Sets whether the user has auto or manual screen rotation */
    public static void setOrientationSetting(ORIENTATION_SETTING newOrientation) {
        orientationSetting = newOrientation;
        // The choice is persisted before it is applied to the activity, so the cached field, the
        // disk and the screen all agree afterwards.
        setVal(SCREEN_ROTATION, orientationSetting.ordinal());
        setDeviceOrientation(orientationSetting);
    }

    /** Locks the orientation of the application to PORTRAIT or LANDSCAPE depending on current mode. Set back using releaseOrientationLock(). */
    public static void lockOrientationAtCurrent() {
        // If Global.orientation is neither PORTRAIT nor LANDSCAPE, the requested orientation is
        // left unchanged.
        if (Global.orientation == Global.ORIENTATION.PORTRAIT) {
            setDeviceOrientation(ORIENTATION_SETTING.PORTRAIT);
        } else if (Global.orientation == Global.ORIENTATION.LANDSCAPE) {
            setDeviceOrientation(ORIENTATION_SETTING.LANDSCAPE);
        }
    }

    /** Releases the orientation lock from Lock Orientation at Current function */
    public static void releaseOrientationLock() {
        // Restores the user's chosen setting from the cached field, not from disk.
        setDeviceOrientation(getOrientationSetting());
    }

    /** Applies the orientation setting to the activity */
    private static void setDeviceOrientation( ORIENTATION_SETTING orientationSetting) {
        // Relies on mainActivity having been set by initialize(). Every enum value is handled, so
        // no default branch is needed.
        switch (orientationSetting){
            case AUTO:
                // if auto, let the user's rotation preference and the sensor decide
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                break;
            case PORTRAIT:
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /** Returns the number of coins the user has. */
    public static long getNumCoins() {
        // When no value is stored, a new install reports the 200 bonus coins without writing
        // anything. The first add or spend then persists a balance based on that 200.
        return settings.getLong(USER_COINS, NUM_COINS_FIRST_INSTALL);
    }

    /** Pass in number of coins user needs to buy item */
    public static boolean hasEnoughMoneyToBuyItem(long price) {
        return price <= getNumCoins();
    }

    /** Adds coins to the user's account b/c of some event */
    public static void addCoins(long numCoins, AppTracker.COIN_TYPE coinType, int gameIdx) {
        // Read-modify-write on the stored balance. Two calls that interleave could each read the
        // same starting value.
        setVal(USER_COINS, getNumCoins() + numCoins);
        mainActivity.appTracker.reportCoinsAwarded(numCoins, coinType, gameIdx);
    }

    /** Spends coins if they decide to buy card back or pay for hint*/
    public static void spendCoins(long numCoins, Utils.SPECIAL_MOVE_TYPE specialMoveType, int gameIdx) {
        // The balance is clamped at zero. With 50 coins, spending 80 leaves 0, not -30.
        long newCoins = getNumCoins() - numCoins;
        if (newCoins < 0) newCoins = 0;
        setVal(USER_COINS, newCoins);

        // Only spends other than card backs and stats count toward the per-game spent total. The
        // long is cast to int for that total.
        if ((specialMoveType != Utils.SPECIAL_MOVE_TYPE.BUY_CARD_BACK) && (specialMoveType != Utils.SPECIAL_MOVE_TYPE.BUY_STATS)) {
            // don't include card backs or stats in coins spent for the game
            addNumCoinsSpentCurrent(gameIdx, (int)numCoins);
        }

        mainActivity.appTracker.reportCoinsSpent(numCoins, specialMoveType, gameIdx);
    }

    /** If the user clicks pause and then they are let go, we want to recreate their exact location. So save the count. */
    public static long getEllapsedTimeCurrentGameAsOfLastSave() { return settings.getLong(ELLAPSED_TIME, 0); }
    /**
     * Stores elapsed time so a game resumed after the process was unloaded can continue its clock
     * from the last save.
     */
    public static void setEllapsedTimeCurrentGame(long val) { setVal(ELLAPSED_TIME, val); }

    /** retrieve and store game played and won stats */
    public static int getNumPlayed(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_NUM_PLAYED);
        return settings.getInt(key, 0);
    }
    public static void incrNumPlayed(int gameIdx) {
        int val = getNumPlayed(gameIdx) + 1;
        AppRMS.setVal(createKeyForGameType(gameIdx, POSTFIX_NUM_PLAYED), val);
    }

    public static int getNumWon(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_NUM_WON);
        return settings.getInt(key, 0);
    }
    public static void incrNumWon(int gameIdx) {
        // number won
        int val = getNumWon(gameIdx) + 1;
        AppRMS.setVal(createKeyForGameType(gameIdx, POSTFIX_NUM_WON), val);

        // winstreak
        int winStreakCurr = getWinStreakCurrent(gameIdx) + 1;
        setWinStreakCurrent(gameIdx, winStreakCurr);

        if (winStreakCurr > getWinStreakLongest(gameIdx)) {
            setWinStreakLongest(gameIdx, winStreakCurr);
        }
    }

    public static int getWinStreakCurrent(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_WIN_STREAK_CURRENT);
        return settings.getInt(key, 0);
    }
    public static void setWinStreakCurrent(int gameIdx, int val) {
        String key = createKeyForGameType(gameIdx, POSTFIX_WIN_STREAK_CURRENT);
        editor.putInt(key, val);
        editor.apply();
    }

    public static int getWinStreakLongest(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_WIN_STREAK_LONGEST);
        return settings.getInt(key, 0);
    }
    public static void setWinStreakLongest(int gameIdx, int val) {
        String key = createKeyForGameType(gameIdx, POSTFIX_WIN_STREAK_LONGEST);
        editor.putInt(key, val);
        editor.apply();
    }

    public static long getBestTime(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_BEST_TIME);
        return settings.getLong(key, NO_BEST_TIME_YET); // set to an arbitrarily high number
    }
    public static void setBestTime(int gameIdx, long time) {
        String key = createKeyForGameType(gameIdx, POSTFIX_BEST_TIME);
        editor.putLong(key, time);
        editor.apply();
    }

    /** Number of coins user has spent current game session in the play field */
    public static int getNumCoinsSpentCurrent(int gameType) {
        String key = createKeyForGameType(gameType, POSTFIX_NUM_COINS_SPENT_CURRENT);
        return settings.getInt(key, 0);
    }
    public static void setNumCoinsSpentCurrent(int gameType, int coinsSpent) {
        String key = createKeyForGameType(gameType, POSTFIX_NUM_COINS_SPENT_CURRENT);
        editor.putInt(key, coinsSpent);
        editor.apply();
    }
    public static void addNumCoinsSpentCurrent(int gameType, int coinsSpentToAdd) {
        int val = getNumCoinsSpentCurrent(gameType) + coinsSpentToAdd;
        setNumCoinsSpentCurrent(gameType, val);
    }

    public static void recordTimeIfBetterThanPreviousBest(int gameIdx, long timeSpentThisGame){
        // NO_BEST_TIME_YET marks "no time recorded". Any real time then replaces it, and after
        // that only a strictly smaller time does.
        if(NO_BEST_TIME_YET == getBestTime(gameIdx)){
            setBestTime(gameIdx, timeSpentThisGame);
        }
        else if(getBestTime(gameIdx) > timeSpentThisGame) {
            setBestTime(gameIdx, timeSpentThisGame);
        }
    }

    /** Records that the daily reward was just awarded */
    public static void setDailyRewardJustAwarded() {
        editor.putLong(DAILY_REWARD_TIMESTAMP, System.currentTimeMillis());
        editor.apply();
    }

    public static void resetDailyRewardJustAwardedForDebugging() {
        // Writing 0 makes getIsDailyRewardAvailable() treat the reward as never claimed.
        editor.putLong(DAILY_REWARD_TIMESTAMP, 0);
        editor.apply();
    }

    /** Returns true if no daily reward has been awarded today. */
    public static boolean getIsDailyRewardAvailable() {
        long millisLastDailyRewardAwarded = settings.getLong(DAILY_REWARD_TIMESTAMP, 0);
        // A missing timestamp (default 0) or one reset to 0 means a reward is available. Otherwise
        // a reward is available on any calendar day, in the device's local time, other than the
        // one the last reward fell on.
        if (0 >= millisLastDailyRewardAwarded) {
            return true; // they've never gotten one
        } else {
            // return if the days are different
            return !DateUtils.isToday(millisLastDailyRewardAwarded);
        }
    }


    /** The number of extra free cells available for this game */
    public static int getNumFreeCellsAvailable(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_FREE_CELLS);
        return settings.getInt(key, 0);
    }

    public static void setNumFreeCellsAvailable(int gameIdx, int val) {
        String key = createKeyForGameType(gameIdx, POSTFIX_FREE_CELLS);
        editor.putInt(key, val);
        editor.apply();
    }

    public static int getCardBackIdx() {
        return settings.getInt(CARD_BACK_IDX, 0);
    }

    /** What card back is currently being used */
    public static void setCardBackIdx(int val) {
        AppRMS.setVal(CARD_BACK_IDX, val);
    }

    public static int getCardDeckIdx() {
        return settings.getInt(CARD_DECK_IDX, 0);
    }

    /** Sets the margin between the cards based on the deck index used */
    public static void setCardDeckIdx(int val) {
        AppRMS.setVal(CARD_DECK_IDX, val);
        // The preference is saved first, then Global recomputes card margins for the newly
        // selected deck.
        Global.setCardMargins(val);
    }

    /** For testing purposes, lock all the card backs */
    public static void lockAllCardBacksForTesting() {
        // Starts at 1 so the default back at index 0 is never marked locked.
        for (int i = 1; i < AppRMS.cardBackResourceIDs.length; i++) {
            AppRMS.setVal(CARD_BACK_LOCK_ + (i), true);
        }
    }

    public static boolean[] getCardBackLockStatus() {
        boolean[] status = new boolean[AppRMS.cardBackResourceIDs.length];
        // Card back 0 is never locked. Every other index defaults to locked until unlockCardBack()
        // writes false for it.
        status[0] = false; //first one is always false
        for (int i = 1; i < status.length; i++) {
            status[i] = settings.getBoolean(CARD_BACK_LOCK_ + (i), true);
        }
        return status;
    }

    /** A card back is unlocked if it is card back zero, or if it is user has already purchased it */
    public static boolean getIsCardBackLocked(int cardBackIdx) {
        // Mirrors getCardBackLockStatus(): index 0 is always unlocked, and others are locked when
        // no value is stored.
        if (0 == cardBackIdx) return false;
        else return settings.getBoolean(CARD_BACK_LOCK_ + cardBackIdx, true);
    }

    /** Unlock this card back */
    public static void unlockCardBack(int cardBackIdx) {
        setVal(CARD_BACK_LOCK_ + cardBackIdx, false);
    }

    /** The number of redeals the user currently has - not the total number they can have. */
    public static int getNumRedeals() {
        return settings.getInt(NUM_REDEALS, 0);
    }

    public static void setNumRedeals(int val) {
        AppRMS.setVal(AppRMS.NUM_REDEALS, val);
    }

    /** Returns whether the stats for this game have been unlocked */
    public static boolean getAreStatsUnlocked(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_STATS);
        return settings.getBoolean(key, false);
    }

    public static void setStatsUnlocked(int gameIdx) {
        String key = createKeyForGameType(gameIdx, POSTFIX_STATS);
        editor.putBoolean(key, true);
        editor.apply();
    }

    public static void setDataReviewQuestionAsked() {
        setVal(REVIEW_QUESTION_ASKED, true);
    }

    public static boolean reviewQuestionAsked() {
        return settings.getBoolean(REVIEW_QUESTION_ASKED, false);
    }

    /** Records when the user watched the rewarded ad */
    public static void setTSRewardedAdShown() {
        editor.putLong(PREF_TS_REWARDED_AD_SHOWN, System.currentTimeMillis());
        editor.apply();
    }

    public static long getTSRewardedAdShown() {
        return settings.getLong(PREF_TS_REWARDED_AD_SHOWN, 0);
    }

    public static void setTSInterstitialAdShown() {
        editor.putLong(PREF_TS_INTERSTITIAL_AD_SHOWN, System.currentTimeMillis());
        editor.apply();
    }

    public static long getTSInterstitialAdShown() {
        return settings.getLong(PREF_TS_INTERSTITIAL_AD_SHOWN, 0);
    }

    public static boolean getIsPrivacyFormButtonRequired() {
        return settings.getBoolean(PREF_IS_PRIVACY_FORM_BUTTON_REQUIRED, false);
    }

    public static void setPrefIsPrivacyFormButtonRequiredFlag(boolean val) {
        editor.putBoolean(PREF_IS_PRIVACY_FORM_BUTTON_REQUIRED, val);
        editor.apply();
    }

    /** If the Google helper has decided that the user can request ads or not. */
    public static void setCanRequestAds(boolean val) {
        editor.putBoolean(PREF_CAN_REQUEST_ADS, val);
        editor.apply();
    }

    /** Returns whether ads can be requested, defaulting to true */
    public static boolean getCanRequestAds() {
        // When nothing is stored yet, ads are treated as requestable.
        return settings.getBoolean(PREF_CAN_REQUEST_ADS, true);
    }

}
