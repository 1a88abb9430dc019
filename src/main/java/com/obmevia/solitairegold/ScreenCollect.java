/*
 * Shows a full-screen overlay that awards coins, then shows game statistics or a follow-up
 * message, and finally moves the app on to another screen. showScreen builds the overlay and must
 * run before anything else, because every other method looks up views it added to the activity.
 * The big button works in two steps, tracked by coinsHaveBeenCollected. The first tap flies coins
 * into the bank, stores the new total and counts the award down. The second tap, or a back press,
 * calls dismissScreen, which removes the overlay and passes control to the screen manager.
 */
package com.obmevia.solitairegold;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ScreenCollect {
    private static final long BANK_FILL_ANIMATION_DURATION_MILLIS = 1500L;
    private static final long MIN_COIN_ANIMATION_DURATION_MILLIS = 400L;
    private static final long MAX_COIN_ANIMATION_DURATION_MILLIS = 1500L;

    /**
     * Owner activity, used for view lookups, strings, utils and the screen manager; the overlay is
     * attached to its content view.
     */
    MainActivity mainActivity;
    private ManagerCharm managerCharm;

    View dialogView;
    private Bank bank;

    /**
     * Three coin piles drawn under the award value, filled by stackCoins and removed from the
     * background layout by hideCoinStuff.
     */
    Thing coinStack1[];
    Thing coinStack2[];
    Thing coinStack3[];

    /**
     * Defaults only; stackCoins overwrites both with the sizes it is given before any coin is
     * created.
     */
    private int coinW = 50;
    private int coinH = 25;

    /**
     * Spot just above the top coin of the first pile; every coin that flies into the bank on
     * collect starts here.
     */
    private int topCoinX, topCoinY;

    /**
     * Two-state switch for the big button: false means the next tap collects, true means the next
     * tap dismisses. showScreen resets it to false.
     */
    private boolean coinsHaveBeenCollected = false;

    //when this dialog goes away, we show one of these screens:
    private ScreenManager.SCREEN screenToShowWhenDismissing = ScreenManager.SCREEN.LOBBY;

    //if true, we need to show the next screen when we disappear, as well as release the orientation lock
    private boolean showNextScreenFlag = false;

    private ArrayList<StatsGameOverInfo> gameOverBasicStatsList;
    private ArrayList<StatsGameOverInfo> gameOverAdvancedStatsList;

    /**
     * Amount credited on collect. Zero skips the coin animation and labels the button NEXT instead
     * of COLLECT.
     */
    private int numCoinsToAward = 0;

    /**
     * Game type passed to the stats-unlock checks, the purchase and the coin tracking, so it
     * should be set before the player taps the button.
     */
    private int gameTypeJustEnded;

    /**
     *  GAME_OVER - normal game over; stats are shown after the coins
     *  GAME_WON  - normal win; stats are shown after the coins
     *  COLLECT_ONLY - coins only (tracked as rewarded video); no stats are shown
     *  DAILY_REWARD - when user collects daily reward; stats do NOT show
     */
    public enum COLLECT_MODE {GAME_OVER, GAME_WON, COLLECT_ONLY, DAILY_REWARD};
    /**
     * Chooses the title, the coin tracking type, whether stats or the daily message follow
     * collection, and how dismissScreen moves on.
     */
    private COLLECT_MODE mode = COLLECT_MODE.GAME_OVER;

    public void setGameOverBasicStats(ArrayList<StatsGameOverInfo> gameOverBasicStatsList) {
        this.gameOverBasicStatsList = gameOverBasicStatsList;
    }

    public void setGameOverAdvancedStats(ArrayList<StatsGameOverInfo> gameOverAdvancedStatsList) {
        this.gameOverAdvancedStatsList = gameOverAdvancedStatsList;
    }

    /**
     * Only stores the values; nothing is shown until showScreen is called.
     */
    public ScreenCollect(MainActivity mainActivity, int numCoinsToAward, COLLECT_MODE mode)
    {
        this.mainActivity = mainActivity;
        this.numCoinsToAward = numCoinsToAward;
        this.mode = mode;
    }

    /**
     * The flag controls both the orientation-lock release and whether the given screen is shown;
     * with false, only the overlay is removed.
     */
    public void setScreenToShowWhenDismissing(ScreenManager.SCREEN screen, boolean showNextScreenFlag) {
        this.screenToShowWhenDismissing = screen;
        this.showNextScreenFlag = showNextScreenFlag;
    }

    public void setGameTypeJustEnded(int gameType) {
        this.gameTypeJustEnded = gameType;
    }

    /**
     * Builds the overlay in order: views, then bank, then coin piles, then texts and button, then
     * the optional storm and the entrance animation. The bank must be set up before the coins so
     * collect can animate into it.
     */
    public void showScreen()
    {
        // Plays the ready-to-collect sound 800 ms after the call, so it arrives once the overlay
        // is on screen.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSound.play(AppSound.sCoinsReadyToCollect);
            }
        }, 800);


        coinsHaveBeenCollected = false;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialogView = mainActivity.getLayoutInflater().inflate(R.layout.screen_collect, null);
        // Added on top of the current content rather than replacing it; dismissScreen later
        // removes this same view from its parent.
        mainActivity.addContentView(dialogView, params);

        //don't allow clicks behind the screen
        RelativeLayout bkg = mainActivity.findViewById(R.id.collectBkg);
        if (null != bkg) {
            // An empty listener makes the background consume taps, so views underneath the overlay
            // cannot be pressed.
            bkg.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
        }

        //this sets up the bank that lives at the top of this screen
        RelativeLayout bankParent = mainActivity.findViewById(R.id.collectBkg);
        bank = new Bank(mainActivity, bankParent, R.id.bank_coin_collect_iv, R.id.bank_rays_collect);
        // Silenced and preset to the stored total so that only the collect animation changes the
        // shown amount.
        bank.setBankToSilent();
        bank.setCoins((int)AppRMS.getNumCoins());
        int bankDialogHeight = (int) mainActivity.getResources().getDimension(R.dimen.collectDialogH);
        int bankMarginTop = (int)mainActivity.getResources().getDimension(R.dimen.collectBankMarginTop);
        int bankCoinMarginTop = (int)mainActivity.getResources().getDimension(R.dimen.bankCoinMarginTop);

        // Centres the bank coin horizontally and places it near the top of the dialog. For
        // example, with screenWidth 1080 and bankBigCoinW 100, x = 540 - 50 = 490. y is the screen
        // centre minus half the dialog height, plus the two top margins.
        bank.setBankCoinULPoint((AppG.screenWidth >> 1) - (Global.bankBigCoinW >> 1)
                , (AppG.screenHeight >> 1) - (bankDialogHeight >> 1) + bankMarginTop + bankCoinMarginTop);


        stackCoins(Global.smallCoinW, Global.smallCoinH);

        //set the title for the current mode
        TextView label = mainActivity.findViewById(R.id.collectMsgTV);
        if (null != label) {
            label.setTypeface(AppG.tfUI);
            if (COLLECT_MODE.GAME_OVER == mode) {
                label.setText(mainActivity.getString(R.string.GAME_OVER));
            } else if (COLLECT_MODE.GAME_WON == mode) {
                label.setText(mainActivity.getString(R.string.YOU_WIN));
            } else if (COLLECT_MODE.COLLECT_ONLY == mode) {
                label.setText(mainActivity.getString(R.string.CONGRATS));
            } else if (COLLECT_MODE.DAILY_REWARD == mode) {
                label.setText(mainActivity.getString(R.string.DAILY_REWARD));
            }
        }

        TextView tvValue = mainActivity.findViewById(R.id.coinsEarnedValueTV);
        if (null != tvValue) {
            tvValue.setTypeface(AppG.tfUI);
            // Concatenating with an empty string turns the int into text; this value is later
            // counted down to zero on collect.
            tvValue.setText(numCoinsToAward + "");
        }

        setFontForTextView(R.id.coinsEarnedLabelTV);
        setupBigCollectOKButton();

        if (COLLECT_MODE.GAME_WON == mode) {
            showStorm();
        }

        animateAwardValueIntoView();
    }

    /**
     * Shows the big button whenever its layout exists and wires its taps to the two-step collect
     * logic. If the layout is missing, the screen has no way to collect.
     */
    private void setupBigCollectOKButton () {
        RelativeLayout collectButton = mainActivity.findViewById(R.id.collectButtonRL);

        if (null == collectButton) {
            return;
        }

        //if we get at least this far, set the BIG collect button visible
        collectButton.setVisibility(View.VISIBLE);

        TextView tvCollectButton = mainActivity.findViewById(R.id.buttonCollectTV);

        if (null != tvCollectButton) {
            if (0 == numCoinsToAward) {
                tvCollectButton.setText(mainActivity.getString(R.string.NEXT));
            } else {
                tvCollectButton.setText(mainActivity.getString(R.string.COLLECT));
            }

            tvCollectButton.setTypeface(AppG.tfUI);
        }

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCollectOKButtonClick();
            }
        });
    }
    /**
     * Runs one step of the two-step flow. The flag is set before any work so a second tap always
     * dismisses, even while the animations are still running.
     */
    private void doCollectOKButtonClick() {

        //if state is coins have been collected, hitting OK dismisses the screen

        if (coinsHaveBeenCollected) {
            AppSound.play(AppSound.sButtonTap);
            dismissScreen();
        } else {
            //else, in state of awaiting collection, first hit starts ceremony,
            //and then we move to stats screen if this is a win or lost game
            //or we show the after-collect message if this was the daily reward screen
            coinsHaveBeenCollected = true;

            // With nothing to award, stats are shown at once for every mode and no coins are
            // credited.
            if (0 == numCoinsToAward) {
                hideCoinStuff();
                showStatsStuff();
                setButtonsForStatsWindow();
                return;
            }

            AppSound.play(AppSound.sCoinsCollecting);

            //show coins being collected
            int numNewCoinsToShow = numCoinsToAward;
            // Caps the flying coins at ten, while the bank is still told the full amount. For
            // example, 250 coins gives 10 sprites and a bank increase of 250.
            if (numNewCoinsToShow > 10) {
                numNewCoinsToShow = 10;
            }
            Point src[] = new Point[numNewCoinsToShow];
            for (int i = 0; i < numNewCoinsToShow; i++) {
                src[i] = new Point(topCoinX, topCoinY);
            }
            bank.addCoinsWithAnimation(src, Thing.FADE_SETTING.FADE_IN, numCoinsToAward);

            //update the RMS with new coin total
            awardCoins();

            if (COLLECT_MODE.DAILY_REWARD == mode) {
                AppRMS.setDailyRewardJustAwarded();
            }

            //show coins awarded counting down to zero
            TextView tvValue = mainActivity.findViewById(R.id.coinsEarnedValueTV);
            // Runs for BANK_FILL_ANIMATION_DURATION_MILLIS, the same delay used below, so the
            // count reaches zero about when the coin views are hidden.
            animateTextView(numCoinsToAward, 0, tvValue);

            // Runs immediately, so the stats-unlock buttons can appear while coins are still
            // flying.
            setButtonsForStatsWindow();

            //now hide the coins stuff, and show the stats for game over
            Handler h = new Handler();
            // After the bank fill, game modes switch to the stats list and the daily reward shows
            // its message. COLLECT_ONLY leaves the coin views in place.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (COLLECT_MODE.GAME_OVER == mode || COLLECT_MODE.GAME_WON == mode) {
                        hideCoinStuff();
                        showStatsStuff();
                    } else if (COLLECT_MODE.DAILY_REWARD == mode) {
                        hideCoinStuff();
                        showDailyRewardAfterCollectMsg();
                    }
                }
            }, BANK_FILL_ANIMATION_DURATION_MILLIS);
        }
    }
    /**
     * Only for GAME_OVER or GAME_WON with stats still locked for gameTypeJustEnded: swaps the big
     * button for a pair of buttons, Stats to buy and OK to dismiss. In every other case the big
     * button stays and is relabelled OK.
     */
    private void setButtonsForStatsWindow() {
        //after a game whose stats are still locked, show the unlock button
        if ((COLLECT_MODE.COLLECT_ONLY != mode && COLLECT_MODE.DAILY_REWARD != mode) && false == AppRMS.getAreStatsUnlocked(gameTypeJustEnded)) {
            RelativeLayout rlOKButton = mainActivity.findViewById(R.id.collectButtonRL);
            rlOKButton.setVisibility(View.GONE);

            LinearLayout statsButtonLayout = mainActivity.findViewById(R.id.collectAdvancedStatsButtonsLL);
            statsButtonLayout.setVisibility(View.VISIBLE);

            RelativeLayout buttonStats = mainActivity.findViewById(R.id.buttonStats);
            if (null != buttonStats) {
                buttonStats.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSound.play(AppSound.sButtonTap);
                        askUserIfTheyWantToBuyStats();
                    }
                });
            }

            RelativeLayout buttonOK = mainActivity.findViewById(R.id.buttonOK);
            if (null != buttonOK) {
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSound.play(AppSound.sButtonTap);
                        dismissScreen();

                        //ask them if they are worthy (to review us)?
                        if (COLLECT_MODE.GAME_WON == mode) {
                            if (false == AppRMS.reviewQuestionAsked()) {
                                mainActivity.utils.askIfWeAreWorthy();
                            }
                        }
                    }
                });
            }

            TextView tv = mainActivity.findViewById(R.id.buttonStatsTV);
            if (null != tv) {
                tv.setTypeface(AppG.tfUI);
            }

            tv = mainActivity.findViewById(R.id.buttonOKTV);
            if (null != tv) {
                tv.setTypeface(AppG.tfUI);
            }
        } else {
            //no unlock button needed
            setTextOfBigCollectButtonToOK();
        }
    }
    /**
     * Picks the advanced list when stats are unlocked for the game just ended, and the basic list
     * otherwise. Any exception, for example from an unset list, is printed and the screen carries
     * on.
     */
    private void showStatsStuff() {
        try {
            ListView statsListView = mainActivity.findViewById(R.id.game_over_stats_list);
            if (null != statsListView) {
                statsListView.setVisibility(View.VISIBLE);
                if (AppRMS.getAreStatsUnlocked(gameTypeJustEnded)) {
                    statsListView.setAdapter(new AdapterStats(mainActivity, gameOverAdvancedStatsList));
                } else {
                    statsListView.setAdapter(new AdapterStats(mainActivity, gameOverBasicStatsList));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showDailyRewardAfterCollectMsg() {
        TextView tv = mainActivity.findViewById(R.id.afterCollectMsg);
        if (null != tv) {
            tv.setText(mainActivity.getString(R.string.AFTER_COLLECT_DAILY_MSG));
            tv.setTypeface(AppG.tfUI);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every part of the coin award: the value box, its label, the rays and all three coin
     * piles.
     */
    private void hideCoinStuff () {
        //hide the coins awarded value stuff
        RelativeLayout layoutChipsWin = mainActivity.findViewById(R.id.coinsEarnedValueRL);
        if (null != layoutChipsWin) {
            layoutChipsWin.setVisibility(View.GONE);
        }

        TextView tvWonValue = mainActivity.findViewById(R.id.coinsEarnedLabelTV);
        if (null != tvWonValue) {
            tvWonValue.setVisibility(View.GONE);
        }

        ImageView ivRays = mainActivity.findViewById(R.id.collectRaysIV);
        if (null != ivRays) {
            ivRays.setVisibility(View.GONE);
        }

        //hide the fan of gold coins
        RelativeLayout bkg = mainActivity.findViewById(R.id.collectBkg);
        removeCoinStack(bkg, coinStack1);
        removeCoinStack(bkg, coinStack2);
        removeCoinStack(bkg, coinStack3);
    }

    /**
     * Animates integer text between the two values over 1.5 seconds; each update writes the
     * current int as plain text.
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(BANK_FILL_ANIMATION_DURATION_MILLIS);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            textview.setText(animation.getAnimatedValue().toString());
        }
        });
    valueAnimator.start();
    }

    private void setFontForTextView(int viewres) {
        try {
            TextView tv = mainActivity.findViewById(viewres);
            if (null != tv) {
                tv.setTypeface(AppG.tfUI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the mode to a tracking type. GAME stays the default for any mode not listed, and
     * COLLECT_ONLY counts as a rewarded video.
     */
    private void awardCoins() {
        AppTracker.COIN_TYPE type = AppTracker.COIN_TYPE.GAME;
        if (COLLECT_MODE.GAME_OVER == mode || COLLECT_MODE.GAME_WON == mode) {
            type = AppTracker.COIN_TYPE.GAME;
        } else if (COLLECT_MODE.DAILY_REWARD == mode) {
            type = AppTracker.COIN_TYPE.DAILY_REWARD;
        } else if (COLLECT_MODE.COLLECT_ONLY == mode) {
            type = AppTracker.COIN_TYPE.REWARDED_VIDEO;
        }

        AppRMS.addCoins(numCoinsToAward, type, gameTypeJustEnded);
    }

    /**
     * Gives each coin a duration of durationMillisStart plus utils.getRandomInt of the span
     * between start and end, so the coins land at varied times. Each one fades out toward
     * landingSpot.
     */
    private void sendStackAway(Thing[] stack,  long durationMillisStart, long durationMillisEnd, Point landingSpot) {
        for (int i = 0; i < stack.length; i++) {
            // The span is cast to int before use; for example, 400 and 1500 give
            // getRandomInt(1100).
            long durationMillis = durationMillisStart +  mainActivity.utils.getRandomInt((int)(durationMillisEnd - durationMillisStart));
            stack[i].animateToDest(durationMillis, 180, landingSpot, Thing.FADE_SETTING.FADE_OUT);
        }
    }

    /**
     * Builds three piles of 6, 4 and 6 coins around the screen centre. Only the first pile's top
     * is kept as the source point for the flying coins.
     */
    public void stackCoins(int smallCoinWidth, int smallCoinHeight) {
        coinStack1 = new Thing[6];
        coinStack2 = new Thing[4];
        coinStack3 = new Thing[6];

        RelativeLayout bkg = mainActivity.findViewById(R.id.collectBkg);

        coinW = smallCoinWidth;
        coinH = smallCoinHeight;
        int coinY = (AppG.screenHeight >> 1);
        int coinX = (AppG.screenWidth >> 1) - (coinW >> 1);

        // The first pile starts slightly below centre; with coinH 25 it sits (int) 7.5 = 7 px
        // lower.
        coinY += (int)(coinH * 0.3F);

        // createCoinStack returns the y one step above the last coin placed, which becomes the
        // launch point for the flying coins.
        topCoinY = createCoinStack(bkg, coinStack1, coinX, coinY);
        topCoinX = coinX;


        //second stack
        coinX -= coinW;
        // The second pile is one coin width to the left and lower, by (int) 18.75 = 18 px when
        // coinH is 25, so it sits in front of the first.
        coinY += (int)(coinH * 0.75F);

        createCoinStack(bkg, coinStack2, coinX, coinY);

        //third stack height
        coinX = (AppG.screenWidth >> 1);
        // The third pile starts at the centre plus 2 px, on the right, and 0.25 coinH higher than
        // the second pile.
        coinX += 2; //leave a small gap right of center
        coinY -= (int)(coinH * 0.25F);
        createCoinStack(bkg, coinStack3, coinX, coinY);
    }

    /**
     * Does nothing if the layout or the array is missing, and skips empty slots, so piles never
     * created are safe to pass in.
     */
    private void removeCoinStack(RelativeLayout bkg, Thing coinstack[]) {
        if (null == bkg ||
                null == coinstack) {
            return;
        }

        for (int i = 0; i < coinstack.length; i++) {
            if (null != bkg && null != coinstack[i]) {
                bkg.removeView(coinstack[i]);
            }
        }
    }

    /**
     * Fills the array from the bottom up, raising each coin by (int)(coinH * 0.28). With coinH 25,
     * that is 7 px per coin, so six coins span 35 px and the returned value is 42 px above the
     * start.
     */
    private int createCoinStack(RelativeLayout bkg, Thing coinstack[], int left, int bottom) {
        for (int i = 0; i < coinstack.length; i++) {
            coinstack[i] = new Thing(mainActivity, coinW, coinH);
            coinstack[i].setImageResource(R.drawable.coin_stack);
            coinstack[i].addToLayer(bkg);
            coinstack[i].setHome(new Point(left, bottom));
            bottom -= (int) (coinH * 0.28F);
        }

        return bottom;
    }

    /**
     * Kills the storm before removing the overlay. GAME_OVER and GAME_WON always go through the
     * screen manager's interstitial path. Other modes only change screen when showNextScreenFlag
     * is true.
     */
    public  void dismissScreen() {
        if (null != managerCharm) {
            managerCharm.killStorm();
        }

        ((ViewGroup) dialogView.getParent()).removeView(dialogView);

        if (COLLECT_MODE.GAME_OVER != mode && COLLECT_MODE.GAME_WON != mode) {
            //not a game over: move on to show the next screen if asked to
            if (showNextScreenFlag) {
                AppRMS.releaseOrientationLock();
                mainActivity.screenManager.showScreen(screenToShowWhenDismissing);
            }
        } else {
            //after a game over, the screen manager shows the interstitial and the next screen
            if (showNextScreenFlag) {
                AppRMS.releaseOrientationLock();
            }
            // Passes the flag through, so the screen manager decides whether the next screen
            // follows the interstitial.
            mainActivity.screenManager.showInterstitialAfterGameIsOver(showNextScreenFlag, screenToShowWhenDismissing);
        }
    }

    /**
     * Reads the touch point and shifts y up by the status bar height. It always returns false, so
     * the touch is never marked as handled here.
     */
    public boolean handleTouch(MotionEvent e)
    {
        try {
            float x,y;

            x = e.getX();
            y = e.getY();

            y -= mainActivity.utils.getStatusBarHeight();

            int action = e.getAction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Back acts like the final OK and dismisses in any state. Exceptions from the dismissal are
     * printed rather than thrown to the caller.
     */
    public void onBackPressed() {
        try {
            dismissScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in managerCharm so that dismissScreen can stop the storm when the overlay goes away.
     */
    private void showStorm() {
        RelativeLayout parent = mainActivity.findViewById(R.id.winAnimatedLayer);

        if (null != parent) {
             managerCharm = new ManagerCharm(mainActivity, parent);
            managerCharm.createNewStorm(7);
        }
    }

    /**
     * Attaches the scale_in animation to the award value; it does nothing if that view is missing
     * from the layout.
     */
    private void animateAwardValueIntoView() {
        TextView tvValue = mainActivity.findViewById(R.id.coinsEarnedValueTV);
        if (null == tvValue) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.scale_in);
        tvValue.setAnimation(animation);
    }


    /**
     * The purchase happens only through the yes listener passed to the confirm dialog; declining
     * leaves the stats locked and the two buttons showing.
     */
    private void askUserIfTheyWantToBuyStats() {
        //ask user if they are sure
        View.OnClickListener listenYes = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //they should now be marked as have purchased statistics for this game type
                    AppRMS.setStatsUnlocked(gameTypeJustEnded);

                    //charge them
                    mainActivity.utils.chargeUserCostOfCheat(Utils.SPECIAL_MOVE_TYPE.BUY_STATS, -1);
                    mainActivity.utils.alertSpecialConfirm.dismiss();

                    showStatsStuff();

                    // Brings back the big button, which now says OK and, since the flag is already
                    // set, dismisses when tapped.
                    RelativeLayout rlOKButton = mainActivity.findViewById(R.id.collectButtonRL);
                    rlOKButton.setVisibility(View.VISIBLE);

                    setTextOfBigCollectButtonToOK();

                    //get rid of the layout with advanced stats buttons
                    LinearLayout layout = mainActivity.findViewById(R.id.collectAdvancedStatsButtonsLL);
                    layout.setVisibility(View.GONE);

                    AppSound.play(AppSound.sFreeCellAdded);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mainActivity.utils.confirmDoSpecialMove(Utils.SPECIAL_MOVE_TYPE.BUY_STATS, listenYes);
    }

    /**
     * Used once no further collect or unlock step remains; errors during the lookup are printed
     * and ignored.
     */
    private void setTextOfBigCollectButtonToOK() {
        try {
            TextView tv = mainActivity.findViewById(R.id.buttonCollectTV);
            if (null != tv) {
                tv.setText(mainActivity.getString(R.string.OK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
