/*
 * Each test starts MainActivity under Robolectric and checks what it shows across startup, saving
 * and recreation. One test times the splash before the lobby and another finds the lobby after a
 * malformed save entry. The other two stop or recreate the activity and compare the rebuilt game
 * with the one before it, by its save array or by undo.
 */
package com.obmevia.solitairegold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Start, save and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTest {
    @Test
    public void theSplashShowsForTwoSecondsThenTheLobby() {
        Player p = new Player();
        // setup() takes the activity through create, start and resume without idling, so the
        // splash is still current when the first assertions run.
        p.controller = Robolectric.buildActivity(MainActivity.class).setup();
        p.activity = p.controller.get();
        assertEquals(ScreenManager.SCREEN.SPLASH, p.screens().currentScreen);
        assertTrue(p.activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView) instanceof FragmentSplash);
        // 2100 ms is the two seconds of splash plus a 100 ms margin.
        p.idle(2100);
        assertEquals(ScreenManager.SCREEN.LOBBY, p.screens().currentScreen);
        assertTrue(p.screens().getFragmentLobby().isResumed());
    }

    @Test
    public void anUnreadableSaveOpensTheLobbyAfterTheSplash() {
        // commit() writes before the activity is built, so startup reads this malformed entry.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppRMS.PREFS_NAME, 0).edit()
                .putString(AppRMS.SAVE_GAME_IDX, "2,x").commit();
        Player p = new Player().start();
        assertEquals(ScreenManager.SCREEN.LOBBY, p.screens().currentScreen);
        assertTrue(p.screens().getFragmentLobby().isResumed());
    }

    @Test
    public void aGameSavedOnStopResumesOnTheNextStart() {
        Player p = new Player().start();
        Solitaire g = p.newGame(2);
        p.tap(g.stacks[8]);
        // The snapshot is taken after the tap and before the stop, so the comparison after restart
        // covers that move.
        int[] board = g.createGameSaveArray();
        // Running pause, stop and destroy in order makes the activity go through its save-on-stop
        // path.
        p.controller.pause().stop().destroy();

        p = new Player().start();
        assertEquals(ScreenManager.SCREEN.FREE_CELL, p.screens().currentScreen);
        // A different instance with the same save array shows the game was rebuilt from the save.
        assertNotSame(g, p.game());
        assertArrayEquals(board, p.game().createGameSaveArray());
    }

    @Test
    public void undoHistorySurvivesTheActivityBeingRecreated() {
        Player p = new Player().start();
        Solitaire g = p.newGame(0);
        p.tap(g.stacks[0]);
        // The tap took three cards from stacks[0], 21 down to 18.
        assertEquals(18, g.stacks[0].nCards());
        p.controller.recreate();
        p.activity = p.controller.get();
        // The recreated activity is idled for two seconds before its game is read.
        p.idle(2000);
        Solitaire resumed = p.game();
        assertNotSame(g, resumed);
        assertEquals(18, resumed.stacks[0].nCards());
        p.click(R.id.buttonUndo);
        // One undo puts the three cards back, 18 up to 21, and leaves 3 cards on stacks[1].
        assertEquals(21, resumed.stacks[0].nCards());
        assertEquals(3, resumed.stacks[1].nCards());
    }
}
