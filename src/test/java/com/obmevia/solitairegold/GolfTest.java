/*
 * Each test starts a Golf game, either freshly dealt or from a saved board, and taps stacks to
 * check the deal, which cards may play onto the discard, the coin score and how the game ends.
 * Stack 0 is the Hand, stack 1 the discard and stacks 2 to 8 the seven columns.
 */
package com.obmevia.solitairegold;

import static com.obmevia.solitairegold.Player.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GolfTest {
    /**
     * {0} is a stack with no face-down cards and no cards.
     */
    private static final int[] EMPTY = {0};

    @Test
    public void dealsSevenColumnsOfFiveAndTheHandTurnsOntoTheDiscard() {
        Player p = new Player().start();
        Solitaire g = p.newGame(3);
        assertEquals(ScreenManager.SCREEN.GOLF, p.screens().currentScreen);
        // The Hand holds 16, the discard 1 and the seven columns 5 each: 16 + 1 + 35 = 52 cards.
        assertEquals(16, g.stacks[0].nCards());
        assertEquals(1, g.stacks[1].nCards());
        for (int i = 2; i < 9; i++) {
            assertEquals(5, g.stacks[i].nCards());
        }
        // Tapping the Hand turns one card onto the discard: 16 to 15 and 1 to 2.
        p.tap(g.stacks[0]);
        assertEquals(15, g.stacks[0].nCards());
        assertEquals(2, g.stacks[1].nCards());
    }

    /** Discard 5 of clubs; columns: 6 of hearts, 9 of spades, ace of spades; the Hand holds a King. */
    @Test
    public void onlyNeighbourRanksPlayAndTheKingTakesAnAceUntilNoMoveIsLeft() {
        // The Hand's leading 1 marks its single King as face down.
        Player.saveBoard(3, new int[]{1, c(12, 2)}, new int[]{0, c(4, 0)}, new int[]{0, c(5, 3)},
                new int[]{0, c(8, 1)}, new int[]{0, c(0, 1)}, EMPTY, EMPTY, EMPTY, EMPTY);
        Player p = new Player().start();
        Solitaire g = p.game();
        // The 9 stays on its column, which still holds 1 card.
        p.tap(g.stacks[3]);
        assertEquals("a 9 does not go on a 5", 1, g.stacks[3].nCards());
        int coins = AppRMS.getGameCoinScore(3);
        // The 6 of hearts is one rank above the 5 of clubs, so it plays.
        p.tap(g.stacks[2]);
        assertEquals(c(5, 3), g.stacks[1].top().getValue());
        assertEquals("a coin for the card played", coins + 1, AppRMS.getGameCoinScore(3));
        // Tapping the Hand turns its face-down King onto the discard.
        p.tap(g.stacks[0]);
        assertEquals(c(12, 2), g.stacks[1].top().getValue());
        // After the King, only the Ace plays.
        p.tap(g.stacks[4]);
        assertEquals("an Ace goes on a King", c(0, 1), g.stacks[1].top().getValue());
        // The Hand is empty and the 9 fits nowhere: the game is lost.
        TextView title = p.latestDialog().findViewById(R.id.titleTV);
        assertEquals(p.activity.getString(R.string.GAME_OVER), title.getText().toString());
        // Cancel on the game-over dialog opens the collect screen; the game counts as played and
        // not won.
        p.click(p.latestDialog(), R.id.buttonCancel);
        assertEquals(ScreenManager.SCREEN.COLLECT, p.screens().currentScreen);
        assertEquals(1, AppRMS.getNumPlayed(3));
        assertEquals(0, AppRMS.getNumWon(3));
    }

    @Test
    public void playingTheLastTableauCardWins() {
        // The Queen of hearts is the only tableau card and the discard shows a King of clubs.
        Player.saveBoard(3, EMPTY, new int[]{0, c(12, 0)}, new int[]{0, c(11, 3)}, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
        Player p = new Player().start();
        // Playing the Queen onto the King empties the last column.
        p.tap(p.game().stacks[2]);
        // Two seconds let the win lead on to the collect screen.
        p.idle(2000);
        assertEquals(ScreenManager.SCREEN.COLLECT, p.screens().currentScreen);
        assertEquals(1, AppRMS.getNumWon(3));
        assertTrue(p.game().gameWon());
    }
}
