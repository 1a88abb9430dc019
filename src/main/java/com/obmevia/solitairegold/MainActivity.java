/*
 * Runs the game's single screen: onCreate goes full screen, measures the window, builds the
 * helpers, and reuses or creates the retained fragment that keeps undo logs and the splash
 * deadline across restarts. onStart loads sounds on a background thread and, only on the first
 * start after creation, waits out the splash deadline before resuming a saved game or showing the
 * lobby. onPause parks the move and undo stacks in the fragment unless finishing, and onStop saves
 * the game and frees the sound pool. Touches go to the screen manager first, and ad setup runs at
 * most once however often it is requested.
 */
package com.obmevia.solitairegold;

import android.app.FragmentManager;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    public AppTracker appTracker;
    private static final String TAG_RETAINED_FRAGMENT = "RetainedFragment";
    private static final long SPLASH_SCREEN_DISPLAY_MILLIS = 2000;

    public AppGDPR appGDPR;
    private boolean coldStart;
    public ScreenManager screenManager;
    public RetainedFragment mRetainedFragment;

    public AdManager adManager;
    public Utils utils;

    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("MainActivity::onCreate()");

        super.onCreate(savedInstanceState);

        System.out.println("MainActivity::onCreate() after call to super");

        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag and the title request above both come before setContentView later
        // in onCreate; requestWindowFeature throws once content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        coldStart = true; // how we tell the difference between a cold start (app was totally killed)
                          // and a resume (activity paused then brought back to forefront)

        this.getScreenDimsWithWindowMetrics();

        AppG.init(this);
        AppRMS.initialize(this);
        AppRMS.releaseOrientationLock(); // the saved orientation applies from the start
        utils = new Utils(this);
        utils.log(TAG, "onCreate...");

        appTracker = new AppTracker(this);

        // find the retained fragment on activity restarts
        FragmentManager fm = getFragmentManager();
        // A retained fragment survives restarts such as rotation, so its undo logs and splash
        // deadline carry over; null here means this is the first creation.
        mRetainedFragment = (RetainedFragment)fm.findFragmentByTag(TAG_RETAINED_FRAGMENT);

        boolean needToShowSplash = false;

        // create the fragment and data the first time
        if (mRetainedFragment == null) {
            // add the fragment
            mRetainedFragment = new RetainedFragment();
            fm.beginTransaction().add(mRetainedFragment, TAG_RETAINED_FRAGMENT).commit();
            // Starts with null logs; onPause later stores the running game's stacks here.
            mRetainedFragment.setUndoLogs(null, null);
            mRetainedFragment.initialize();
            // The splash deadline is two seconds from now; doShowSplashForFirstTimeAppStartup
            // waits only for the time still left, so a restart inside those two seconds does not
            // extend it.
            mRetainedFragment.showSplashScreenUntil = System.currentTimeMillis() + SPLASH_SCREEN_DISPLAY_MILLIS;
            needToShowSplash = true;
        }

        screenManager = new ScreenManager(this);

        setContentView(R.layout.activity_main);

        // The splash screen is shown only when the fragment was just created, not on a restart
        // that found the old one.
        if (needToShowSplash) screenManager.showScreen(ScreenManager.SCREEN.SPLASH);

        Global.bankBigCoinW = (int) getResources().getDimension(R.dimen.bankCoinW);
        Global.bankBigCoinH = (int) getResources().getDimension(R.dimen.bankCoinH);
        // Small coins are half the big bank coin, truncated: 45 by 60 px gives 22 by 30.
        Global.smallCoinW = (int) (Global.bankBigCoinW * 0.50f);
        Global.smallCoinH = (int) (Global.bankBigCoinH * 0.50f);

        appGDPR = new AppGDPR(this);
        appGDPR.askUserForGDPRPermissions();
    }

    public void initializeMobileAdsSdkIfWeHaveNotDoneItYet() {
        // getAndSet returns the old flag and sets it in one step, so only the first call, even
        // among racing threads, builds the ad manager.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        adManager = new AdManager(this);
        adManager.createAdsOnceGameIsLoaded();
    }

    // Lets the screen manager consume touches before normal dispatch.
    @Override public boolean dispatchTouchEvent(MotionEvent ms) {
        try {
            // True from handleTouch means the screen manager consumed the event and normal
            // dispatch is skipped; false passes it on.
            if (!screenManager.handleTouch(ms)) return super.dispatchTouchEvent(ms);
            return true;
        } catch (Exception ex) {
            // Any exception from the screen manager, including a null one before onCreate has
            // built it, falls back to normal dispatch.
            return super.dispatchTouchEvent(ms);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back handling is left wholly to the screen manager; the default finish behaviour is
            // never invoked here.
            screenManager.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            utils.log(TAG, "onStop...");
            // The game is saved on every stop, so resumeSavedGameIfItExists can restore it after
            // the process is killed; the sound pool is rebuilt in each onStart.
            screenManager.saveCurrentGame();
            AppSound.releaseSoundPool();
        } catch (Exception ex) { ex.printStackTrace(); }

        // Runs even when saving throws, since the catch above swallows the error.
        super.onStop();
    }

    @Override
    public void onPause() {
        try {
            utils.log(TAG, "onPause...");
            // When finishing, the retained fragment is removed so a later launch starts fresh;
            // otherwise, as on rotation, the live move and undo stacks are parked in it.
            if (isFinishing()) {
                getFragmentManager().beginTransaction().remove(mRetainedFragment).commit();
            } else {
                if (screenManager != null && screenManager.superGame != null) {
                    mRetainedFragment.setUndoLogs(screenManager.superGame.moveLog, screenManager.superGame.undoLog);
                }
            }

            // The game is stopped in both cases.
            if (screenManager != null && screenManager.superGame != null)
                screenManager.superGame.stop();
        } catch (Exception ex) { ex.printStackTrace(); }

        super.onPause();
    }

    private void doInitializeAppSound() {
        Runnable r = new Runnable() {
            public void run() {

                try {
                    AppSound.initialize(MainActivity.this);
                } catch (Exception ex) { ex.printStackTrace(); }
            }
        };

        // Sounds load on a new thread each start so onStart does not block; errors are only
        // printed.
        new Thread(r).start();
    }

    private void doShowSplashForFirstTimeAppStartup() {
        long now = System.currentTimeMillis();
        // Remaining splash time is the deadline minus now: a deadline of 12000 with now at 10500
        // waits 1500 ms, and zero or less resumes at once.
        long f = mRetainedFragment.showSplashScreenUntil - now;
        if (f <= 0) {
            resumeSavedGameIfItExists();
        } else {
            // The Handler binds to the looper of the thread running onStart, the main thread, so
            // the delayed resume runs on the UI thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the resume if the activity was destroyed during the wait.
                    if (!isDestroyed()) resumeSavedGameIfItExists();
                }
            }, f);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        utils.log(TAG, "onStart...");

        doInitializeAppSound();

        // coldStart is set true only in onCreate, so only the first onStart after creation resumes
        // a game; later starts leave the current screen as it is.
        if (coldStart) {
            utils.log(TAG, "onStart: doing coldstart...");
            coldStart = false;
            doShowSplashForFirstTimeAppStartup();
        } else {
            utils.log(TAG, "onStart: NOT coldstart so must be resuming...");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        utils.log(TAG, "onResume...");
    }

    private void resumeSavedGameIfItExists() {
        try {
            AppRMS.loadSaveGame();
            if (AppRMS.isThereASavedGame()) {
                // Resumes the saved game's type; any failure while loading or resuming falls back
                // to the lobby.
                screenManager.startOrResumeGame(AppRMS.getSaveGameTypeIdx(), false, true);
            } else {
                screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
            }
        } catch (Exception ex) { ex.printStackTrace(); screenManager.showScreen(ScreenManager.SCREEN.LOBBY); }
    }

    /**
     * Measures with the plain display size, ignoring insets, and passes the full size to
     * setOrientation.
     */
    public void determineScreenDimensions() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        AppG.screenWidth = display.getWidth();
        AppG.screenHeight = display.getHeight();
        Global.setOrientation(AppG.screenWidth, AppG.screenHeight);
    }

    /**
     * Reads window size and system insets into AppG and sets the orientation from the area left
     * inside the insets.
     */
    private Point getScreenDimsWithWindowMetrics() {
        Point point = new Point();

        // Window metrics and inset queries are used only on API 35 and up; older versions read
        // DisplayMetrics and set top and bottom insets to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();

            final Rect bounds = metrics.getBounds();
            point.x = bounds.width();
            point.y = bounds.height();

            AppG.topSystemNavigationH = 0;
            AppG.bottomSystemNavigationH = 0;

            final WindowInsets insets = metrics.getWindowInsets();
            // Different inset types can cover different edges, so the rect keeps the largest value
            // per edge across system bars, status bars, navigation bars and the cutout.
            if (insets.hasInsets()) {
                final Rect insetsRect = new Rect(0, 0, 0, 0);
                checkAgainstInsetType(insetsRect, insets, WindowInsets.Type.systemBars());
                checkAgainstInsetType(insetsRect, insets, WindowInsets.Type.statusBars());
                checkAgainstInsetType(insetsRect, insets, WindowInsets.Type.navigationBars());
                checkAgainstInsetType(insetsRect, insets, WindowInsets.Type.displayCutout());

                AppG.topSystemNavigationH = insetsRect.top;
                AppG.bottomSystemNavigationH = insetsRect.bottom;
                AppG.leftSystemNavW = insetsRect.left;
                AppG.rightSystemNavW = insetsRect.right;

                // The drawing origin moves past the left and top insets.
                AppG.originX = AppG.leftSystemNavW;
                AppG.originY = AppG.topSystemNavigationH;
            }
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            point.x = metrics.widthPixels;
            point.y = metrics.heightPixels;

            AppG.topSystemNavigationH = 0;
            AppG.bottomSystemNavigationH = 0;
        }

        AppG.screenWidth = point.x;
        AppG.screenHeight = point.y;
        // Orientation uses the size left after insets: 1080 by 2400 with 100 top and 60 bottom
        // gives 1080 by 2240.
        Global.setOrientation(AppG.screenWidth - AppG.leftSystemNavW - AppG.rightSystemNavW, AppG.screenHeight -
                    AppG.topSystemNavigationH - AppG.bottomSystemNavigationH);

        return point;
    }

    /**
     * Grows each edge of rect to the larger of its current value and this type's inset, ignoring
     * bar visibility so hidden full-screen bars still count.
     */
    private void checkAgainstInsetType(Rect rect, WindowInsets insets, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final Insets systemBarInsets = insets.getInsetsIgnoringVisibility(type);

            if (systemBarInsets.left > rect.left) rect.left = systemBarInsets.left;
            if (systemBarInsets.top > rect.top) rect.top = systemBarInsets.top;
            if (systemBarInsets.right > rect.right) rect.right = systemBarInsets.right;
            if (systemBarInsets.bottom > rect.bottom) rect.bottom = systemBarInsets.bottom;
        }
    }
}
