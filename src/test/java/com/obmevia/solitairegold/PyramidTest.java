/*
 * Tests Pyramid, game type 4: the deal and the next-card button, pairs that sum to 13 and lone
 * Kings going to the discard, undo, and a board whose stock is spent. Stack 0 is the stock, 1 the
 * waste, 2 the discard and 3 to 30 the 28 pyramid cards. The saved boards fill only stacks 24 to
 * 27 of the bottom row.
 */
package com.obmevia.solitairegold;

import static com.obmevia.solitairegold.Player.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PyramidTest {
    private static final int[] EMPTY = {0};

    @Test
    public void dealsThePyramidAndTurnsTheStockOntoTheWaste() {
        Player p = new Player().start();
        Solitaire g = p.newGame(4);
        assertEquals(ScreenManager.SCREEN.PYRAMID, p.screens().currentScreen);
        // 24 cards are left in the stock after the 28 pyramid cards are dealt.
        assertEquals(24, g.stacks[0].nCards());
        for (int i = 3; i < 31; i++) {
            assertEquals(1, g.stacks[i].nCards());
        }
        ((GamePyramid) g).buttonNextCard.performClick();
        p.idle(500);
        assertEquals(23, g.stacks[0].nCards());
        assertEquals(1, g.stacks[1].nCards());
    }

    /** Bottom row only: 6 of spades, 7 of hearts, King of diamonds, 2 of clubs. */
    @Test
    public void pairsOfThirteenAndKingsGoToTheDiscardAndOneUndoReturnsAPair() {
        int[][] board = new int[31][];
        Arrays.fill(board, EMPTY);
        // The stock holds one card, the 2 of clubs, and no test step touches it.
        board[0] = new int[]{0, c(1, 0)};
        board[24] = new int[]{0, c(5, 1)};
        board[25] = new int[]{0, c(6, 3)};
        board[26] = new int[]{0, c(12, 2)};
        board[27] = new int[]{0, c(1, 0)};
        Player.saveBoard(4, board);
        Player p = new Player().start();
        Solitaire g = p.game();
        // 6 plus 2 is 8, so this pair is refused and the discard stays empty.
        p.tap(g.stacks[24]);
        p.tap(g.stacks[27]);
        assertEquals("6 and 2 do not make 13", 0, g.stacks[2].nCards());
        // 6 plus 7 is 13, so both cards go to the discard.
        p.tap(g.stacks[24]);
        p.tap(g.stacks[25]);
        assertEquals(2, g.stacks[2].nCards());
        // A King counts 13 on its own and is discarded alone.
        p.tap(g.stacks[26]);
        assertEquals(3, g.stacks[2].nCards());
        // The first undo takes back the King and the second takes back the pair of 6 and 7.
        p.click(R.id.buttonUndo);
        p.click(R.id.buttonUndo);
        assertEquals(0, g.stacks[2].nCards());
        assertEquals(1, g.stacks[24].nCards());
        assertEquals(1, g.stacks[25].nCards());
    }

    /** Last pass, stock empty: a King on the waste is still a move, so the game is not lost. */
    @Test
    public void aKingOnTheWasteKeepsTheGameGoing() {
        int[][] board = new int[31][];
        Arrays.fill(board, EMPTY);
        // The waste holds the 2 of clubs under the King of diamonds and the stock is empty.
        // Setting NUM_REDEALS to 2 makes this the last pass.
        board[1] = new int[]{0, c(1, 0), c(12, 2)};
        board[24] = new int[]{0, c(5, 1)};
        board[25] = new int[]{0, c(6, 3)};
        board[27] = new int[]{0, c(1, 1)};
        Player.saveBoard(4, board);
        RuntimeEnvironment.getApplication().getSharedPreferences(AppRMS.PREFS_NAME, 0).edit()
                .putInt(AppRMS.NUM_REDEALS, 2).commit();
        Player p = new Player().start();
        Solitaire g = p.game();
        p.tap(g.stacks[24]);
        p.tap(g.stacks[25]);
        assertEquals(2, g.stacks[2].nCards());
        // While the King on the waste can still be played, gameLost is false and no dialog has
        // been shown.
        assertFalse("no flip is offered", g.gameLost());
        assertNull(p.latestDialog());
        p.tap(g.stacks[1]);
        assertEquals(3, g.stacks[2].nCards());
    }
}
