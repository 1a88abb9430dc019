package com.obmevia.solitairegold;

import static com.obmevia.solitairegold.Player.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeCellTest {
    /**
     * The first element counts the face-down cards; no cards follow it.
     */
    private static final int[] EMPTY = {0};

    @Test
    public void dealsEightBuildsAndATappedCardGoesToAFreeCell() {
        Player p = new Player().start();
        Solitaire g = p.newGame(2);
        assertEquals(ScreenManager.SCREEN.FREE_CELL, p.screens().currentScreen);
        // The 52 cards lie as 4 * 7 + 4 * 6 on the builds, stacks 8 to 15.
        int[] dealt = {7, 7, 7, 7, 6, 6, 6, 6};
        for (int i = 0; i < 8; i++) {
            assertEquals(dealt[i], g.stacks[8 + i].nCards());
        }
        // Whatever card is tapped, it leaves its build for a suit stack, a free cell or a build
        // (and auto move may follow it with the cards it uncovers).
        Card tapped = g.stacks[8].top();
        p.tap(g.stacks[8]);
        assertTrue(g.stacks[8].nCards() < 7);
        assertTrue(g.stacks[8].isEmpty() || g.stacks[8].top() != tapped);
    }

    /** A run moves only while the free cells and empty builds leave room for it. */
    @Test
    public void runsMoveAsFarAsTheFreeSpaceAllows() {
        // Stacks 0 to 2 hold a card and stack 3 is open; stacks 4 to 7 and builds 11 to 15 are
        // empty.
        Player.saveBoard(2, new int[]{0, c(11, 2)}, new int[]{0, c(11, 0)}, new int[]{0, c(10, 2)}, EMPTY,
                EMPTY, EMPTY, EMPTY, EMPTY,
                new int[]{0, c(12, 1), c(4, 3)}, new int[]{0, c(8, 2)}, new int[]{0, c(7, 1), c(6, 3), c(5, 1)},
                EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
        Player p = new Player().start();
        Solitaire g = p.game();
        // A tapped card with no build to go to takes the empty free cell.
        p.tap(g.stacks[8]);
        // The 5 of hearts could go to no build, so it took stack 3.
        assertEquals(1, g.stacks[3].nCards());
        // Three cards move onto the 9 of diamonds while five builds are empty.
        p.drag(g.stacks[10], 2, g.stacks[9]);
        // Four cards: the 9 of diamonds plus the 8, 7 and 6 run.
        assertEquals(4, g.stacks[9].nCards());
        // With every free cell and build taken, only one card may move at a time.
        Player.saveBoard(2, new int[]{0, c(11, 2)}, new int[]{0, c(11, 0)}, new int[]{0, c(10, 2)},
                new int[]{0, c(4, 3)}, EMPTY, EMPTY, EMPTY, EMPTY,
                new int[]{0, c(12, 1)}, new int[]{0, c(8, 2)}, new int[]{0, c(7, 1), c(6, 3), c(5, 1)},
                new int[]{0, c(1, 1)}, new int[]{0, c(2, 1)}, new int[]{0, c(3, 2)}, new int[]{0, c(9, 0)},
                new int[]{0, c(10, 1)});
        p = new Player().start();
        g = p.game();
        // No stack among 3 and 11 to 15 is open now, so the three-card run must stay where it is.
        p.drag(g.stacks[10], 2, g.stacks[9]);
        assertEquals(1, g.stacks[9].nCards());
        assertEquals(3, g.stacks[10].nCards());
    }
}
