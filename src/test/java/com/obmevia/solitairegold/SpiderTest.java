/*
 * Tests the Spider family, game types 6 to 10: the two-deck deal of each, moving runs and
 * discarding a full King-to-ace run, undo, Black Widow's rules, and a free cell bought with coins.
 * Stack 0 is the stock, 1 the discard for full runs and 2 to 11 the ten columns. The saved board
 * from board() puts the cards each test needs in known places.
 */
package com.obmevia.solitairegold;

import static com.obmevia.solitairegold.Player.c;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpiderTest {
    private static final int[] EMPTY = {0};

    /** Spider 1, 2 and 4 suits, Black Widow and Beetle: 104 cards, 54 of them in ten columns. */
    @Test
    public void eachSpiderDealsTwoDecksOfItsSuits() {
        // The number of distinct suits expected for types 6 to 10, in that order.
        int[] suits = {1, 2, 4, 4, 4};
        for (int type = 6; type <= 10; type++) {
            Player p = new Player().start();
            Solitaire g = p.newGame(type);
            assertEquals(Solitaire.gameScreens[type], p.screens().currentScreen);
            // 104 cards less the 54 in the columns leaves 50 in the stock.
            assertEquals(50, g.stacks[0].nCards());
            Set<Integer> seen = new HashSet<Integer>();
            for (int col = 0; col < 10; col++) {
                CardStack s = g.stacks[2 + col];
                // Columns 0 to 3 get 6 cards and the other six get 5: 24 + 30 = 54.
                assertEquals(col < 4 ? 6 : 5, s.nCards());
                // getNTurned is one less than the column's size, except for type 10, where it is
                // 0.
                assertEquals(type == 10 ? 0 : s.nCards() - 1, s.getNTurned());
                for (int i = 0; i < s.nCards(); i++) {
                    seen.add(s.cardAt(i).suit());
                }
            }
            for (int i = 0; i < 50; i++) {
                seen.add(g.stacks[0].cardAt(i).suit());
            }
            // Suits are collected over every card of the columns and the stock, so the size of the
            // set is the number of suits dealt.
            assertEquals("suits of type " + type, suits[type - 6], seen.size());
            // Destroying the activity and deleting the saved game stops the next pass from
            // resuming this game instead of dealing a new game of the next type.
            p.controller.pause().stop().destroy();
            AppRMS.deleteSavedGame();
        }
    }

    /** A King to 2 run of spades under a 2 of hearts, a 7-6-5 run in two suits, an ace. */
    private static int[][] board() {
        int[][] b = new int[16][];
        Arrays.fill(b, EMPTY);
        // The stock is ten face-down cards with the values 0 to 9.
        b[0] = new int[]{10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        int[] run = new int[14];
        // run[0] stays 0 face down. r from 12 down to 1 fills indexes 1 to 12 with the King down
        // to the 2 of spades, and index 13 then gets the 2 of hearts.
        for (int r = 12; r >= 1; r--) {
            run[13 - r] = c(r, 1);
        }
        run[13] = c(1, 3);
        b[2] = run;
        // Stack 3 holds the 7 of spades with the 6 and 5 of hearts, stack 4 the 8 of spades, stack
        // 5 the ace of spades, stack 6 the 10 of clubs under the 9 of diamonds, and stack 7 the 3
        // of hearts.
        b[3] = new int[]{0, c(6, 1), c(5, 3), c(4, 3)};
        b[4] = new int[]{0, c(7, 1)};
        b[5] = new int[]{0, c(0, 1)};
        b[6] = new int[]{0, c(9, 0), c(8, 2)};
        b[7] = new int[]{0, c(2, 3)};
        // Columns 8 to 11 each get one club whose rank index equals the column number: the 9, 10,
        // Jack and Queen.
        for (int col = 8; col < 12; col++) {
            b[col] = new int[]{0, c(col, 0)};
        }
        return b;
    }

    @Test
    public void runsMoveBySuitAndACompleteRunIsDiscarded() {
        Player.saveBoard(8, board());
        Player p = new Player().start();
        Solitaire g = p.game();
        // Depth 2 takes the 7 of spades with the two hearts on it. In four-suit Spider, type 8,
        // such a run is not in one suit.
        p.drag(g.stacks[3], 2, g.stacks[4]);
        assertEquals("a run not in suit does not move", 1, g.stacks[4].nCards());
        // The 6 and 5 of hearts are dragged onto the 9 of diamonds.
        p.drag(g.stacks[3], 1, g.stacks[6]);
        assertEquals("only an 8 goes on a 9", 2, g.stacks[6].nCards());
        // The 2 of hearts goes on the 3 of hearts, and the ace of spades completes the run.
        p.drag(g.stacks[2], 0, g.stacks[7]);
        p.drag(g.stacks[5], 0, g.stacks[2]);
        // The 13 spades leave column 2, which had no face-down card, so the column is empty. The
        // full run scores 13 coins.
        assertEquals(13, g.stacks[1].nCards());
        assertEquals(0, g.stacks[2].nCards());
        assertEquals(13, AppRMS.getGameCoinScore(8));
    }

    @Test
    public void oneUndoTakesBackTheMoveThatCompletedARun() {
        Player.saveBoard(8, board());
        Player p = new Player().start();
        Solitaire g = p.game();
        p.drag(g.stacks[2], 0, g.stacks[7]);
        // The snapshot is taken after the 2 of hearts has moved and just before the ace completes
        // the run.
        int[] before = g.createGameSaveArray();
        p.drag(g.stacks[5], 0, g.stacks[2]);
        assertEquals(13, g.stacks[1].nCards());
        // An undo through the touch path must restore the board exactly to the snapshot, discard
        // included.
        p.touch(R.id.buttonUndo);
        assertArrayEquals(before, g.createGameSaveArray());
    }

    @Test
    public void blackWidowMovesRunsOfAnySuitAndTheStockWaitsForEveryColumn() {
        Player.saveBoard(9, board());
        Player p = new Player().start();
        Solitaire g = p.game();
        // Black Widow takes the 7 of spades with the 6 and 5 of hearts onto the 8 of spades, even
        // though the suits are mixed.
        p.drag(g.stacks[3], 2, g.stacks[4]);
        assertEquals(4, g.stacks[4].nCards());
        // Column 3 is empty now: the stock refuses to deal until it is filled.
        p.tap(g.stacks[0]);
        assertEquals(10, g.stacks[0].nCards());
        // The 9 of diamonds fills column 3. With no column empty, one tap deals all ten stock
        // cards.
        p.drag(g.stacks[6], 0, g.stacks[3]);
        p.tap(g.stacks[0]);
        assertEquals(0, g.stacks[0].nCards());
        // One deal is one undo.
        p.click(R.id.buttonUndo);
        assertEquals(10, g.stacks[0].nCards());
    }

    @Test
    public void aFreeCellIsBoughtWithCoins() {
        // Type 7 is the two-suit Spider.
        Player.saveBoard(7, board());
        Player p = new Player().start();
        Solitaire g = p.game();
        // Stack 12 is a free cell, locked at the start.
        p.drag(g.stacks[4], 0, g.stacks[12]);
        assertEquals("a locked cell takes no card", 0, g.stacks[12].nCards());
        p.click(R.id.powerupFreeCard);
        p.click(p.latestDialog(), R.id.buttonOK);
        // Buying the cell costs 20 of the 200 coins and makes one free cell available for type 7.
        assertEquals(180, AppRMS.getNumCoins());
        assertEquals(1, AppRMS.getNumFreeCellsAvailable(7));
        p.drag(g.stacks[4], 0, g.stacks[12]);
        assertEquals(1, g.stacks[12].nCards());
        assertTrue(g.stacks[4].isEmpty());
    }
}
