/*
 * Tests Klondike through the Player driver: a fresh deal in draw-three (game type 0) and draw-one
 * (type 1), the redeal of an empty pile, and the rules for builds and suit stacks. Stack 0 is the
 * pile, 1 the talon and 6 to 12 the seven builds. The later tests write their boards with
 * Player.saveBoard before start, so the app resumes those boards instead of dealing.
 */
package com.obmevia.solitairegold;

import static com.obmevia.solitairegold.Player.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KlondikeTest {
    /**
     * A stack with no cards and no face-down count, in saveBoard's {face-down count, values from
     * the bottom} form.
     */
    private static final int[] EMPTY = {0};

    @Test
    public void drawThreeDealsTheTableauAndDrawsThreeFromThePile() {
        Player p = new Player().start();
        Solitaire g = p.newGame(0);
        assertEquals(ScreenManager.SCREEN.KLONDIKE_3, p.screens().currentScreen);
        // 52 cards less the 28 of the tableau (1 + 2 + ... + 7) leaves 24, and three already
        // turned to the talon leave 21.
        assertEquals(21, g.stacks[0].nCards());
        assertEquals(3, g.stacks[1].nCards());
        for (int col = 0; col < 7; col++) {
            CardStack build = g.stacks[6 + col];
            assertEquals(col + 1, build.nCards());
            assertTrue(build.top() + " lies face up", !build.top().getIsFaceDown());
        }
        // A tap on the pile turns three more cards face up onto the talon.
        p.tap(g.stacks[0]);
        assertEquals(18, g.stacks[0].nCards());
        assertEquals(6, g.stacks[1].nCards());
        assertFalse(g.stacks[1].top().getIsFaceDown());
    }

    @Test
    public void drawOneDrawsOneCard() {
        Player p = new Player().start();
        Solitaire g = p.newGame(1);
        // The 24 cards left after the tableau, less the one already turned, give 23.
        assertEquals(23, g.stacks[0].nCards());
        assertEquals(1, g.stacks[1].nCards());
        p.tap(g.stacks[0]);
        assertEquals(22, g.stacks[0].nCards());
        assertEquals(2, g.stacks[1].nCards());
    }

    @Test
    public void anEmptyPileTakesTheTalonBackFaceDownAndDealsItAgain() {
        // An empty pile, a talon of three with the 8 of hearts on top, and the King of spades on
        // the last build.
        Player.saveBoard(0, EMPTY, new int[]{0, c(9, 0), c(4, 1), c(7, 3)}, EMPTY, EMPTY, EMPTY, EMPTY,
                EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, new int[]{0, c(12, 1)});
        Player p = new Player().start();
        Solitaire g = p.game();
        // Tapping the empty pile turns the talon back face down and counts one redeal. The next
        // tap draws the same three cards, and the card that was on top of the talon is on top
        // again.
        p.tap(g.stacks[0]);
        assertEquals(3, g.stacks[0].nCards());
        assertEquals(0, g.stacks[1].nCards());
        assertTrue(g.stacks[0].top().getIsFaceDown());
        assertEquals(1, AppRMS.getNumRedeals());
        p.tap(g.stacks[0]);
        assertEquals(3, g.stacks[1].nCards());
        assertEquals(c(7, 3), g.stacks[1].top().getValue());
    }

    @Test
    public void rulesOfTheTableauAndTheSuitStacks() {
        // Build 6: a face-down 9 under the 5 of hearts; build 7: an ace; builds 9 and 10: the 6 of
        // clubs and of diamonds; build 12: a King; the talon shows the 6 of spades.
        Player.saveBoard(0, new int[]{1, c(9, 0), c(4, 0)}, new int[]{0, c(5, 1)}, EMPTY, EMPTY, EMPTY, EMPTY,
                new int[]{1, c(8, 2), c(4, 3)}, new int[]{0, c(0, 2)}, EMPTY, new int[]{0, c(5, 0)},
                new int[]{0, c(5, 2)}, EMPTY, new int[]{0, c(12, 1)});
        Player p = new Player().start();
        Solitaire g = p.game();
        // A tapped ace goes to its own suit stack.
        p.tap(g.stacks[7]);
        // The ace is c(0, 2), so it goes to suitsIdx + 2, the stack for its suit.
        assertEquals(1, g.stacks[g.suitsIdx + 2].nCards());
        // The 5 of hearts on top of build 6 cannot go onto the talon.
        p.drag(g.stacks[6], 0, g.stacks[1]);
        assertEquals("the talon takes no card", 1, g.stacks[1].nCards());
        p.drag(g.stacks[1], 0, g.stacks[6]);
        assertEquals("a 6 does not go on a 5", 2, g.stacks[6].nCards());
        p.drag(g.stacks[6], 0, g.stacks[10]);
        assertEquals("red does not go on red", 1, g.stacks[10].nCards());
        p.drag(g.stacks[6], 0, g.stacks[8]);
        // Build 8 has been empty from the start, and the 5 of hearts is refused there.
        assertEquals("only a King starts an empty build", 0, g.stacks[8].nCards());
        // Red on black, one rank lower: the card under it turns face up.
        p.drag(g.stacks[6], 0, g.stacks[9]);
        assertEquals(2, g.stacks[9].nCards());
        // The 9 of diamonds that lay face down under the 5 now tops build 6, face up.
        assertFalse(g.stacks[6].top().getIsFaceDown());
        // The King of spades from build 12 fills the empty build 8.
        p.drag(g.stacks[12], 0, g.stacks[8]);
        assertEquals(1, g.stacks[8].nCards());
    }
}
