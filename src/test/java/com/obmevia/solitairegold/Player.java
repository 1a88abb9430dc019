package com.obmevia.solitairegold;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Drives MainActivity the way a player does: taps, drags, buttons and dialogs. */
class Player {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** A card value: rank * 4 + suit. */
    static int c(int rank, int suit) {
        // Rank 0 is the ace and 12 the King; suits run 0 to 3, which the tests' comments give as
        // clubs, spades, diamonds and hearts. c(5, 1) = 21 is the 6 of spades, and values run 0 to
        // 51.
        return rank * 4 + suit;
    }

    /**
     * Stores a saved game, as the app does on stop, so the next start resumes it. Each stack is
     * {face-down count, card values from the bottom}.
     */
    static void saveBoard(int gameType, int[]... stacks) {
        // "type,nStacks", then ",nCards,faceDown,values..." per stack. saveBoard(4, new int[]{0,
        // 21}) writes "4,1,1,0,21".
        StringBuilder sb = new StringBuilder(gameType + "," + stacks.length);
        for (int[] s : stacks) {
            // s[0] is the face-down count, so s.length - 1 is the number of cards. An empty array
            // throws here: EMPTY is {0}.
            sb.append(',').append(s.length - 1).append(',').append(s[0]);
            for (int i = 1; i < s.length; i++) {
                sb.append(',').append(s[i]);
            }
        }
        // commit() writes before it returns, so the save is there when start() builds the
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppRMS.PREFS_NAME, 0).edit()
                .putString(AppRMS.SAVE_GAME_IDX, sb.toString()).commit();
    }

    /** Launches the app and waits out the splash. */
    Player start() {
        // Done before the activity exists, so its first reading of the time already agrees with
        // the framework's.
        syncClock();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(3000);
        return this;
    }

    /**
     * The app stamps times with the wall clock, the framework reads Robolectric's clock: both are
     * brought to the same time, so that, say, "today" means the same to both.
     */
    static void syncClock() {
        // Robolectric's clock only moves forward; when it is ahead, it is left as it is.
        long behind = System.currentTimeMillis() - ShadowSystem.currentTimeMillis();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
    }

    /**
     * Runs the main looper for ms of clock time. Task by task, so an animation that never ends,
     * as the win screen's falling charms, cannot keep it running past that time.
     */
    void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            // next == 0 means nothing is queued. Stop early once the looper is idle and nothing is
            // due before end.
            if (looper.isIdle() && (next == 0 || next > end)) {
                break;
            }
            // Running a task moves the clock to that task's time, so the loop always moves towards
            // end.
            looper.runOneTask();
        }
        // Callers can rely on the full ms passing, even when the loop stopped early.
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    ScreenManager screens() {
        return activity.screenManager;
    }

    Solitaire game() {
        return activity.screenManager.superGame;
    }

    /** Taps a game in the lobby grid, which opens its start dialog. */
    Dialog tapGameInLobby(int gameType) {
        GridView grid = screens().getFragmentLobby().getView().findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(gameType, null, grid), gameType, gameType);
        idle(500);
        return ShadowDialog.getLatestDialog();
    }

    /** From the lobby: the game's start dialog, New game, and the deal. */
    Solitaire newGame(int gameType) {
        click(tapGameInLobby(gameType), R.id.buttonOK);
        // Six seconds of clock time for the deal to finish before the board is read.
        idle(6000);
        return game();
    }

    void click(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        assertNotNull("no view " + id + " in the dialog", v);
        v.performClick();
        idle(500);
    }

    /** Clicks a view of the activity's own screens. */
    void click(int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + id + " on screen", v);
        v.performClick();
        idle(500);
    }

    /** A finger's tap on a view of the activity's screens, through the game's touch handling first. */
    void touch(int id) {
        View v = activity.findViewById(id);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        tapAt(xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2);
    }

    private long lastTouchUp;

    private void touch(int action, int x, int y) {
        if (action == MotionEvent.ACTION_UP) {
            // The games ignore a touch-up that comes within 300 ms of the last one, by the wall clock.
            long wait = lastTouchUp + 350 - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Only touch-ups are spaced out; downs and moves go at once.
            lastTouchUp = System.currentTimeMillis();
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap in the middle of the top card of a stack, or of the stack when it is empty. */
    void tap(CardStack s) {
        // Half a card above the stack's bottom edge: the middle of the last card in a column
        // fanned downward, or of the base when it is empty.
        tapAt(s.getX() + s.width() / 2, s.getY() + s.height() - Global.cardH / 2);
    }

    void tapAt(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    /** Drags from the middle of a card of a stack, depth from the top, onto another stack. */
    void drag(CardStack from, int depthFromTop, CardStack to) {
        Card c = from.cardFromTop(depthFromTop);
        int x = (int) c.getX() + Global.cardW / 2;
        // Grabs the card a tenth of a card below its top edge, a part that still shows when the
        // next card of a fan covers the rest.
        int y = (int) c.getY() + Global.cardH / 10;
        int tx = to.getX() + Global.cardW / 2;
        int ty = to.getY() + to.height() - Global.cardH / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Four quarter steps with integer division. From x 100 to 200 the moves go to 125, 150,
        // 175 and 200, so the last one is on the target.
        for (int k = 1; k <= 4; k++) {
            touch(MotionEvent.ACTION_MOVE, x + (tx - x) * k / 4, y + (ty - y) * k / 4);
        }
        touch(MotionEvent.ACTION_UP, tx, ty);
        idle(1000);
    }

    Dialog latestDialog() {
        // Null when no dialog has been shown; a dismissed dialog is still returned.
        return ShadowDialog.getLatestDialog();
    }
}
