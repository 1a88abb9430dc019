/*
 * Tests Pyramid Golf, game type 5: the deal of a new game, and a win from a saved board with one
 * pyramid card left to play.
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
public class PyramidGolfTest {
    private static final int[] EMPTY = {0};

    @Test
    public void dealsThePyramidAndTheStockTurnsOntoTheWaste() {
        Player p = new Player().start();
        Solitaire g = p.newGame(5);
        assertEquals(ScreenManager.SCREEN.PYRAMID_GOLF, p.screens().currentScreen);
        // 52 cards less the 28 of the pyramid and the first waste card leaves 23 in the stock.
        assertEquals(23, g.stacks[0].nCards());
        assertEquals(1, g.stacks[1].nCards());
        p.tap(g.stacks[0]);
        assertEquals(22, g.stacks[0].nCards());
        assertEquals(2, g.stacks[1].nCards());
    }

    /** One card left in the pyramid, one rank above the waste's top: playing it wins with the bonus. */
    @Test
    public void clearingThePyramidWins() {
        int[][] board = new int[30][];
        Arrays.fill(board, EMPTY);
        int[] waste = new int[52];
        // The waste gets the 50 values other than the 6 of diamonds and the 5 of clubs. They fill
        // from index 1, because index 0 stays 0 as the face-down count. The 5 of clubs then goes
        // on top at index 51.
        for (int v = 0, i = 1; v < 52; v++) {
            if (v != c(5, 2) && v != c(4, 0)) {
                waste[i++] = v;
            }
        }
        waste[51] = c(4, 0);
        board[1] = waste;
        // Stack 29 holds the one pyramid card left, the 6 of diamonds, and the stock at stack 0 is
        // empty.
        board[29] = new int[]{0, c(5, 2)};
        Player.saveBoard(5, board);
        Player p = new Player().start();
        p.tap(p.game().stacks[29]);
        p.idle(8000);
        assertEquals(ScreenManager.SCREEN.COLLECT, p.screens().currentScreen);
        assertEquals(1, AppRMS.getNumWon(5));
        assertEquals(28 + 12, AppRMS.getGameCoinScore(5));
    }
}
