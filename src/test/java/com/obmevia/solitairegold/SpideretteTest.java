/*
 * Checks the opening deals of Spiderette and Will O' The Wisp, then plays a built board by driving
 * a Player through taps and drags on the stacks of the Solitaire it returns. Stack 0 is the stock
 * and stacks 2 to 8 are the seven columns. The second test saves its board before a fresh Player
 * starts.
 */
package com.obmevia.solitairegold;

import static com.obmevia.solitairegold.Player.c;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpideretteTest {
    /**
     * Shared by every board slot that is not set later: a leading zero and no cards.
     */
    private static final int[] EMPTY = {0};

    @Test
    public void spideretteDealsOneToSevenAndWillOTheWispThreeEach() {
        Player p = new Player().start();
        Solitaire g = p.newGame(12);
        assertEquals(ScreenManager.SCREEN.SPIDERETTE, p.screens().currentScreen);
        assertEquals(24, g.stacks[0].nCards());
        for (int col = 0; col < 7; col++) {
            assertEquals(col + 1, g.stacks[2 + col].nCards());
            assertEquals(col, g.stacks[2 + col].getNTurned());
        }
        p.tap(g.stacks[0]);
        // Tapping the stock deals one card to each of the seven columns, so 24 - 7 = 17.
        assertEquals(17, g.stacks[0].nCards());
        p.controller.pause().stop().destroy();
        // Cleared before the second Player starts, so that Player begins with no saved game.
        AppRMS.deleteSavedGame();

        p = new Player().start();
        g = p.newGame(13);
        assertEquals(ScreenManager.SCREEN.WILLOWISP, p.screens().currentScreen);
        assertEquals(31, g.stacks[0].nCards());
        for (int col = 0; col < 7; col++) {
            assertEquals(3, g.stacks[2 + col].nCards());
            assertEquals(2, g.stacks[2 + col].getNTurned());
        }
    }

    /** Stock of three; a King to 2 run of clubs; the ace of clubs; an empty column. */
    @Test
    public void aRunMovesTheStockWaitsForTheEmptyColumnAndACompleteSuitIsDiscarded() {
        int[][] b = new int[13][];
        Arrays.fill(b, EMPTY);
        b[0] = new int[]{3, c(3, 1), c(3, 2), c(3, 3)};
        int[] run = new int[13];
        // Fills run[1] with the King (r = 12) through run[12] with the 2 (r = 1), while run[0]
        // stays 0.
        for (int r = 12; r >= 1; r--) {
            run[13 - r] = c(r, 0);
        }
        b[2] = run;
        b[3] = new int[]{0, c(0, 0)};
        b[4] = new int[]{0, c(9, 2), c(8, 1)};
        b[5] = new int[]{0, c(5, 2), c(4, 2), c(3, 2)};
        for (int col = 6; col < 9; col++) {
            b[col] = new int[]{0, c(col, 3)};
        }
        Player.saveBoard(12, b);
        Player p = new Player().start();
        Solitaire g = p.game();
        // The 6-5-4 of diamonds moves as one onto the 7 of hearts.
        p.drag(g.stacks[5], 2, g.stacks[6]);
        // One card plus the three moved, which leaves stack 5 as the empty column.
        assertEquals(4, g.stacks[6].nCards());
        p.tap(g.stacks[0]);
        assertEquals("no deal while a column is empty", 3, g.stacks[0].nCards());
        // The ace completes the clubs and the run goes to the discard.
        p.drag(g.stacks[3], 0, g.stacks[2]);
        // Stack 1 receives all 13 clubs.
        assertEquals(13, g.stacks[1].nCards());
    }
}
