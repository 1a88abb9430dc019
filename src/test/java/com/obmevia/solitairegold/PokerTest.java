/*
 * Plays a whole game of type 11 on the poker screen. The 25 cards of stack 0 are tapped one by one
 * into cells 1 to 25, and the Score button then ends the game. The test checks that the bank
 * records exactly GamePoker.score(), that one game is counted as played and that nothing is left
 * to save. It also checks that the portrait lock held while scoring is let go on the way back to
 * the lobby.
 */
package com.obmevia.solitairegold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PokerTest {
    @Test
    public void twentyFiveCardsArePlacedAndTheHandsAreScored() {
        Player p = new Player().start();
        Solitaire g = p.newGame(11);
        assertEquals(ScreenManager.SCREEN.POKER, p.screens().currentScreen);
        assertEquals(25, g.stacks[0].nCards());
        // A drag is refused. A card reaches a cell only by a tap, which takes the top card of
        // stack 0.
        p.drag(g.stacks[0], 0, g.stacks[1]);
        assertEquals("a dragged card is not placed", 0, g.stacks[1].nCards());
        assertEquals(25, g.stacks[0].nCards());
        // After cell k is tapped, stack 0 holds 25 - k cards. Its new top is face up each time
        // except after the last tap, when the stack is empty.
        for (int cell = 1; cell <= 25; cell++) {
            p.tap(g.stacks[cell]);
            assertEquals(1, g.stacks[cell].nCards());
            assertEquals(25 - cell, g.stacks[0].nCards());
            if (cell < 25) {
                assertFalse("the next card shows", g.stacks[0].top().getIsFaceDown());
            }
        }
        p.idle(1500);
        // Score: the hands are counted into the bank, then the game ends on the board.
        ViewGroup field = p.activity.findViewById(R.id.rlGame);
        // The Score button is found as the child of rlGame whose buttonText label reads SCORE. If
        // no child matches, score stays null and the click throws.
        View score = null;
        for (int i = 0; i < field.getChildCount(); i++) {
            TextView label = field.getChildAt(i).findViewById(R.id.buttonText);
            if (label != null && label.getText().toString().equals(p.activity.getString(R.string.SCORE))) {
                score = field.getChildAt(i);
            }
        }
        score.performClick();
        // 30 s of looper time for the hands to be counted into the bank and the game to end.
        p.idle(30000);
        assertEquals(((GamePoker) g).score(), AppRMS.getGameCoinScore(11));
        assertEquals(1, AppRMS.getNumPlayed(11));
        assertTrue(g.createGameSaveArray() == null);
        // Back to the lobby through the menu: the orientation held while scoring is let go.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.activity.getRequestedOrientation());
        p.click(R.id.buttonMenu);
        p.click(p.latestDialog(), R.id.buttonOK);
        assertEquals(ScreenManager.SCREEN.LOBBY, p.screens().currentScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, p.activity.getRequestedOrientation());
    }
}
