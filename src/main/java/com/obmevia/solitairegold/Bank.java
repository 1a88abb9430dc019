/*
 * Keeps the player's coin count, shows it in a TextView and animates coin images flying into the
 * bank icon. addCoinsWithAnimation schedules one flying coin per start point at 200 ms intervals.
 * Through addCoins it also counts the label up and spins the rays over the whole flight time. Each
 * coin is a Thing that flies to pointBankCoin at SCALE_ARRIVAL_SIZE, then runs a short second
 * animation that plays the coin sound and removes it from the layout. pointBankCoin starts at
 * (0,0) until setBankCoinULPoint or the layout listener in getSizesAndCoordinates sets it.
 */
package com.obmevia.solitairegold;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

// The bank shows the current coin total and animates coins flying into it.
public class Bank
{
    private static final String TAG = "Bank";

    /**
     * Times in milliseconds; a coin's full trip is DUR_COIN_FLY followed by
     * DUR_COIN_SHRINK_TO_FINAL_SIZE.
     */
    private static final long DUR_COIN_SHRINK_TO_FINAL_SIZE = 200;
    private static final long DUR_COIN_FLY = 600;

    private static final float SCALE_ARRIVAL_SIZE = 2.5f;

    public static final float SCALE_COIN_START = 0.5f;

    private static final float SCALE_FINAL_MODIFIER = -0.8f;

    private static final long DELAY_BETWEEN_COINS_WHEN_ADDING_MANY = 200;

    /**
     * Running total; addCoins sets it to the new total at once, while the label is still animating
     * toward it.
     */
    int numCoins;

    /**
     * Upper-left target for flying coins, placed so that a small coin scaled by SCALE_ARRIVAL_SIZE
     * is centred on the bank coin.
     */
    Point pointBankCoin;

    ArrayList<Thing> coins;
    RelativeLayout layoutWeBelongTo;
    TextView displayTV;
    ImageView bigCoinIV;

    int bigCoinW;
    int bigCoinH;
    private int bankCoinIVID;
    private int bankRaysID;

    private ViewTreeObserver.OnGlobalLayoutListener coinListener;

    MainActivity mainActivity;
    private boolean bankSetToSilent = false;

    public Bank(MainActivity ma, RelativeLayout lyt, int bankCoinIV, int bankRays)
    {
        mainActivity = ma;

        numCoins = 0;
        layoutWeBelongTo = lyt;
        bankCoinIVID = bankCoinIV;
        bankRaysID = bankRays;

        coins = new ArrayList<>();

        getHandlesForUIObjects();
        setTypeface();

        pointBankCoin = new Point();
    }

    /**
     * When called off the UI thread, runOnUiThread posts this work, so displayTV is set only once
     * the UI thread runs it.
     */
    public void getHandlesForUIObjects()
    {
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                displayTV = layoutWeBelongTo.findViewById(R.id.bank_tv);
                bigCoinIV = layoutWeBelongTo.findViewById(bankCoinIVID);

                displayTV.setTypeface(AppG.tfUI);
            }
        });
    }

    /**
     * Mutes only the per-coin arrival sound; no method here turns it back on.
     */
    public void setBankToSilent()
    {
        bankSetToSilent = true;
    }

    public void setCoins(int coins)
    {
        numCoins = coins;

        updateDisplay();
    }

    public void addCoins(int coins, long totalDuration)
    {
        int newTotal = numCoins + coins;

        animateTextView(numCoins, newTotal, totalDuration);

        // Pick a rotation amount based on the number of coins we are about to add
        int rayRotationByDegrees = 20;

        // Add lots more spin for a lot of coins
        if (coins > 9)
        {
            rayRotationByDegrees = 360;
        }

        else if (coins > 4)
        {
            rayRotationByDegrees = 180;
        }

        else if (coins > 1)
        {
            rayRotationByDegrees = 90;
        }

        // Example: 12 coins spin 360 degrees, 7 spin 180, 3 spin 90, and a single coin (or none)
        // spins 20.
        animateRaysToRotate(totalDuration, rayRotationByDegrees);

        numCoins = newTotal;
    }

    // The animation will end about when the coins arrive. The more coins we add, the larger the rotation.
    private void animateRaysToRotate(final long duration, int degreesToRotateBy)
    {
        ImageView rays = layoutWeBelongTo.findViewById(bankRaysID);

        if (rays != null)
        {
            // rotationBy adds to the current rotation, so repeated awards keep turning the rays
            // further.
            rays.animate().rotationBy(degreesToRotateBy).setDuration(duration);
        }
    }

    public void addCoinsWithAnimation(Point[] coinULCs, Thing.FADE_SETTING fs, int coinsToAdd)
    {
        // This is the delay before the next coin flies
        long delay = 0;

        // Coin i starts flying i × 200 ms after the call, so the coins leave one after another.
        for (int i = 0; i < coinULCs.length; i++)
        {
            // this point's scope is only KEPT for each iteration and is a unique variable each lap through loop
            final Point pt = coinULCs[i];

            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animateCoinToBank(pt, false, fs);
                }
            }, delay);

            delay += DELAY_BETWEEN_COINS_WHEN_ADDING_MANY;
        }

        // Example: 5 coins give 5 × 200 + 600 = 1600 ms. The last coin leaves at 800 ms and lands
        // at 1400 ms, so the label and rays finish a little after it.
        long durAddCoins = coinULCs.length * DELAY_BETWEEN_COINS_WHEN_ADDING_MANY + DUR_COIN_FLY;
        // coinsToAdd is the amount credited and need not equal the number of coin images flown.
        addCoins(coinsToAdd, durAddCoins);
    }

    public void addCoinsWithAnimation(Point[] coinULCs, int coinsToAdd)
    {
        addCoinsWithAnimation(coinULCs, Thing.FADE_SETTING.FULL, coinsToAdd);

        return;
    }

    private void animateCoinToBank(Point home, boolean addToTotal, Thing.FADE_SETTING fs)
    {
        // Each flying coin is a new view added to the bank's layout and removed when its shrink
        // animation ends.
        Thing coin = new Thing(mainActivity, Global.smallCoinW, Global.smallCoinH);

        coin.setImageResource(R.drawable.bank_coin_front);
        coin.addToLayer(layoutWeBelongTo);

        coin.setHome(home);
        sendCoinToBank(coin, fs);

        // The only caller, addCoinsWithAnimation, passes false because it credits the whole batch
        // once through addCoins.
        if (addToTotal)
        {
            addCoins(1, DUR_COIN_FLY);
        }

        return;
    }

    public void animateTextView(final int fromValue, final int toValue, final long duration)
    {
        // ofInt interpolates whole numbers, so the label counts from fromValue to toValue over the
        // duration.
        ValueAnimator textAnimator = ValueAnimator.ofInt(fromValue, toValue);
        textAnimator.setDuration(duration);

        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                displayTV.setText(animation.getAnimatedValue().toString());
            }
        });

        textAnimator.start();
    }

    private void setTypeface()
    {
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (displayTV != null)
                    {
                        displayTV.setTypeface(AppG.tfUI);
                    }
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        return;
    }

    private void updateDisplay()
    {
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (displayTV != null)
                {
                    // numCoins is read when the runnable runs, not when it is posted, so the label
                    // shows the latest count.
                    displayTV.setText("" + numCoins);
                }
            }
        });
    }

    private void sendCoinToBank(final Thing coin, Thing.FADE_SETTING fs)
    {
        Animator.AnimatorListener l = new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                shrinkToSizeAndRemove(coin);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
            }
        };

        coin.setAnimationListener(l);
        coin.animateToDest(DUR_COIN_FLY, pointBankCoin, SCALE_ARRIVAL_SIZE, SCALE_ARRIVAL_SIZE, fs);
    }

    private void shrinkToSizeAndRemove(final Thing coin)
    {
        Animator.AnimatorListener l = new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // The coin sound plays once per coin as its shrink stage starts, unless
                // setBankToSilent was called.
                if (!bankSetToSilent)
                {
                    AppSound.play(AppSound.sCoinsAwarded);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                layoutWeBelongTo.removeView(coin);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        };

        coin.setAnimationListener(l);
        // The second stage targets the same point as the flight and runs for 200 ms, with
        // SCALE_FINAL_MODIFIER on both axes.
        coin.animateToDest(DUR_COIN_SHRINK_TO_FINAL_SIZE, pointBankCoin, SCALE_FINAL_MODIFIER, SCALE_FINAL_MODIFIER, Thing.FADE_SETTING.FULL);

        return;
    }

    private void getSizesAndCoordinates()
    {
        Log.d(TAG, "getSizesAndCoordinates just called...");

        final ViewTreeObserver observer = bigCoinIV.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                bigCoinIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] xy = new int[2];
                bigCoinIV.getLocationOnScreen(xy);

                // Uses the same centring as setBankCoinULPoint, but starts from the on-screen
                // location of bigCoinIV and the bigCoinW and bigCoinH fields.
                pointBankCoin.x = xy[0] + (bigCoinW >> 1) - ((int) (Global.smallCoinW * SCALE_ARRIVAL_SIZE) >> 1);
                pointBankCoin.y = xy[1] + (bigCoinH >> 1) - ((int) (Global.smallCoinH * SCALE_ARRIVAL_SIZE) >> 1);

                // Waiting coins are stacked only when the collect screen is showing, using the
                // small coin size.
                if (ScreenManager.SCREEN.COLLECT == mainActivity.screenManager.currentScreen)
                {
                    Log.d(TAG, "stacking coins w,h" + Global.smallCoinW + "," + Global.smallCoinH);

                    mainActivity.screenManager.screenCollect.stackCoins(Global.smallCoinW, Global.smallCoinH);
                }
            }
        });
    }

    public void setBankCoinULPoint(int x, int y)
    {
        pointBankCoin = new Point();

        // Example: x = 100, bankBigCoinW = 80 and smallCoinW = 20 give 100 + 40 − (50 >> 1) = 115,
        // which centres the 50-wide arriving coin on the 80-wide bank coin.
        pointBankCoin.x = x + (Global.bankBigCoinW >> 1) - ((int) (Global.smallCoinW * SCALE_ARRIVAL_SIZE) >> 1);
        pointBankCoin.y = y + (Global.bankBigCoinH >> 1) - ((int) (Global.smallCoinH * SCALE_ARRIVAL_SIZE) >> 1);

        return;
    }

    public long getMillisToAddCoins(int numCoinsToAdd)
    {
        // Uses the same formula as the duration in addCoinsWithAnimation; for example, 3 coins
        // take 3 × 200 + 600 = 1200 ms.
        return numCoinsToAdd * DELAY_BETWEEN_COINS_WHEN_ADDING_MANY + DUR_COIN_FLY;
    }
}
