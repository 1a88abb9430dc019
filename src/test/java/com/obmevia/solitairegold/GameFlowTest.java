/*
 * Each test writes a board or coin balance to preferences, starts the app and drives menus,
 * powerups and the end of a game, then checks the coin bank, statistics and screens. Coin amounts
 * are traced as differences from a starting bank of 200, which the win test confirms by adding the
 * game score to it. Reflection reads private static or instance fields (ad muting, the sound pool,
 * the collect screen's charms) so the tests can check effects the UI does not show. Robolectric
 * shadows stand in for dialogs, logs and sound, and idle(...) advances the main looper past
 * delayed steps.
 */
package com.obmevia.solitairegold;

import static com.obmevia.solitairegold.Player.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

/** What every game shares: powerups, the game menu, the end of a game and the collect screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameFlowTest {
    /**
     * The leading entry of each stack array is the count of face-down cards, as the powerup
     * board's comment shows; {0} is a stack with none and no cards.
     */
    private static final int[] EMPTY = {0};

    /**
     * commit() stores the balance at once, so the next click already sees it.
     */
    private static void setCoins(long coins) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppRMS.PREFS_NAME, 0).edit()
                .putLong(AppRMS.USER_COINS, coins).commit();
    }

    /**
     * Reads the title of the most recently shown dialog, which is how the tests tell which
     * confirmation or refusal appeared.
     */
    private static String title(Player p) {
        return ((TextView) p.latestDialog().findViewById(R.id.titleTV)).getText().toString();
    }

    /** Every suit stack full but hearts, whose King lies on build 6. */
    private static void saveAlmostWonKlondike() {
        // A Klondike save has 13 stack arrays, all empty to begin with.
        int[][] b = new int[13][];
        for (int i = 0; i < 13; i++) {
            b[i] = EMPTY;
        }
        for (int suit = 0; suit < 4; suit++) {
            // Hearts (suit 3) gets 13 entries, the face-down count plus Ace to Queen; every other
            // suit gets 14, the count plus all 13 ranks.
            int[] s = new int[suit == 3 ? 13 : 14];
            for (int r = 0; r < s.length - 1; r++) {
                // Cards start at index 1; s[0] stays 0, so no suit-stack card is face down.
                s[r + 1] = c(r, suit);
            }
            // Suit stacks are stacks 2 to 5.
            b[2 + suit] = s;
        }
        b[6] = new int[]{0, c(12, 3)};
        Player.saveBoard(0, b);
    }

    @Test
    public void aPowerupIsConfirmedPaidAndPlayedOrRefusedForTooFewCoins() {
        // Build 6: the ace of clubs face down under the 5 of hearts.
        Player.saveBoard(0, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, new int[]{1, c(0, 0), c(4, 3)},
                EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
        Player p = new Player().start();
        Solitaire g = p.game();
        // The free card powerup first asks for confirmation; the coins are taken only after OK.
        p.click(R.id.powerupFreeCard);
        assertEquals(p.activity.getString(R.string.FREE_CARD_TITLE), title(p));
        p.click(p.latestDialog(), R.id.buttonOK);
        // From a bank of 200, the free card costs 20 coins.
        assertEquals(180, AppRMS.getNumCoins());
        // The face-down ace of clubs is the card freed and it lands on suit stack 2.
        assertEquals(c(0, 0), g.stacks[2].top().getValue());
        setCoins(5);
        p.click(R.id.powerupRedeal);
        assertEquals(p.activity.getString(R.string.NOT_ENOUGH_TITLE), title(p));
        // A refused redeal leaves the 5 coins untouched.
        assertEquals(5, AppRMS.getNumCoins());
    }

    @Test
    public void theGameMenuSetsSoundAutoMoveOrientationAndCardBackAndQuits() throws Exception {
        Player p = new Player().start();
        Solitaire g = p.newGame(0);
        p.click(R.id.buttonMenu);
        // One click turns sound on, so it starts off here.
        p.click(p.latestDialog(), R.id.settingsSoundIV);
        assertTrue(AppRMS.getAreSoundEffectsEnabled());
        // MobileAds keeps its mute flag in a private static field; reading it checks that turning
        // sound on also unmutes ads.
        Field muted = MobileAds.class.getDeclaredField("appMuted");
        muted.setAccessible(true);
        assertFalse("sound on: ads not muted", muted.getBoolean(null));
        p.click(p.latestDialog(), R.id.settingsAutoMoveIV);
        // One click on auto move sets its index to AppRMS.NO_IDX.
        assertEquals(AppRMS.NO_IDX, AppRMS.getAutoMoveIdx());
        p.click(p.latestDialog(), R.id.settingsOrientationLandscapeIV);
        p.click(p.latestDialog(), R.id.buttonOK);
        // The orientation is applied only once the menu's OK is clicked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.activity.getRequestedOrientation());

        // A locked card back is bought with 500 coins, then chosen.
        p.click(R.id.buttonMenu);
        p.click(p.latestDialog(), R.id.buttonThemeText);
        ListView backs = p.latestDialog().findViewById(R.id.deckSelectionLV);
        // Position 2 and id 2 pick the third card back, which starts locked.
        backs.performItemClick(null, 2, 2);
        // The refusal dialog opens after a delay, so the looper is idled before reading its title.
        p.idle(500);
        assertEquals(p.activity.getString(R.string.NOT_ENOUGH_TITLE), title(p));
        p.click(p.latestDialog(), R.id.buttonOK);
        setCoins(1000);
        backs.performItemClick(null, 2, 2);
        p.idle(500);
        p.click(p.latestDialog(), R.id.buttonOK);
        assertFalse(AppRMS.getIsCardBackLocked(2));
        // With 1000 coins, the unlock costs 500: 1000 - 500 = 500 left.
        assertEquals(500, AppRMS.getNumCoins());
        // The third click on the now unlocked back selects it instead of offering it for sale.
        backs.performItemClick(null, 2, 2);
        assertEquals(2, AppRMS.getCardBackIdx());

        // Back opens the menu too; its Help shows this game's rules, its Quit ends the game.
        p.activity.onBackPressed();
        // Back opens the menu after a delay, hence the idle before clicking Help.
        p.idle(500);
        p.click(p.latestDialog(), R.id.buttonHelp);
        assertEquals(p.activity.getString(R.string.klondikeHelpTitle),
                ((TextView) p.latestDialog().findViewById(R.id.helpTitle)).getText().toString());
        p.click(R.id.buttonMenu);
        p.click(p.latestDialog(), R.id.buttonQuit);
        assertEquals(p.activity.getString(R.string.QUIT_GAME_CONFIRMATION), title(p));
        p.click(p.latestDialog(), R.id.buttonOK);
        assertEquals(ScreenManager.SCREEN.COLLECT, p.screens().currentScreen);
        // Quitting counts as a played game that is not won: the streak is 0 and the save is
        // removed.
        assertEquals(1, AppRMS.getNumPlayed(0));
        assertEquals(0, AppRMS.getWinStreakCurrent(0));
        assertFalse(AppRMS.isThereASavedGame());
        // After quitting the game has no save array at all.
        assertNull(g.createGameSaveArray());
        // The chosen orientation holds at the next start.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, new Player().start().activity.getRequestedOrientation());
    }

    @Test
    public void aWinIsCountedOnceCollectedIntoTheBankAndLeadsToTheLobbyAndTheReviewPrompt() throws Exception {
        saveAlmostWonKlondike();
        Player p = new Player().start();
        Solitaire g = p.game();
        // Tapping build 6 sends the King of hearts home and completes all four suits.
        p.tap(g.stacks[6]);
        p.idle(1500);
        assertEquals(ScreenManager.SCREEN.COLLECT, p.screens().currentScreen);
        // Calling updateStatistics a second time still leaves one win and one game played, so the
        // win is not counted twice.
        g.updateStatistics();
        p.idle(1500);
        assertEquals(1, AppRMS.getNumWon(0));
        assertEquals(1, AppRMS.getNumPlayed(0));
        assertEquals(1, AppRMS.getWinStreakCurrent(0));
        int coins = AppRMS.getGameCoinScore(0);
        // The game's coin score for this win is 52.
        assertEquals(52, coins);

        p.click(R.id.collectButtonRL);
        // Collecting adds the score to the bank of 200.
        assertEquals(200 + coins, AppRMS.getNumCoins());
        p.idle(3000);
        ListView stats = p.activity.findViewById(R.id.game_over_stats_list);
        assertEquals(View.VISIBLE, stats.getVisibility());
        assertEquals(3, stats.getAdapter().getCount());
        // The advanced statistics are bought with 200 coins.
        p.click(R.id.buttonStats);
        // Buying the statistics costs 200 coins: 200 + 52 - 200 = 52, the score alone.
        p.click(p.latestDialog(), R.id.buttonOK);
        assertTrue(AppRMS.getAreStatsUnlocked(0));
        assertEquals(coins, AppRMS.getNumCoins());
        // The purchase is checked through the log lines ShadowLog captured under
        // FirebaseAnalytics.TAG.
        assertTrue("the stats purchase is logged", ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).stream().anyMatch(
                l -> l.msg.startsWith(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY) && l.msg.contains("item_name=BUY_STATS")));

        // The collect screen's charms are read through its private managerCharm field.
        Field storm = ScreenCollect.class.getDeclaredField("managerCharm");
        storm.setAccessible(true);
        List<Charm> charms = ((ManagerCharm) storm.get(p.screens().screenCollect)).charms;
        p.click(R.id.buttonOK);
        p.idle(1000);
        assertEquals(ScreenManager.SCREEN.LOBBY, p.screens().currentScreen);
        // The charms' y positions are recorded right after returning to the lobby.
        float[] ys = new float[charms.size()];
        for (int i = 0; i < ys.length; i++) {
            ys[i] = charms.get(i).getY();
        }
        // 16 seconds later each charm is at the same y, so leaving the collect screen stopped
        // their motion.
        p.idle(16000);
        for (int i = 0; i < ys.length; i++) {
            assertEquals("a stopped charm stays", ys[i], charms.get(i).getY(), 0);
        }
        // Leaving the game after this win shows the main interstitial once.
        assertEquals(1, p.activity.mRetainedFragment.numTimesMainInterstitialShown);
        AlertDialog worthy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.activity.getString(R.string.ARE_YOU_ENJOYING), shadowOf(worthy).getMessage().toString());
        // A yes to the enjoyment question leads to the review question.
        worthy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        p.idle(500);
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.activity.getString(R.string.GLAD_YOU_LIKE_IT), shadowOf(review).getMessage().toString());
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        p.idle(500);
        // A yes to the review question starts another activity.
        assertNotNull(shadowOf(p.activity).getNextStartedActivity());
    }

    @Test
    public void autoMoveSendsUncoveredCardsHomeAndOneUndoTakesBackTheWholeTurn() {
        // All cards face up: the aces of clubs and spades and the 2 of clubs on the talon.
        Player.saveBoard(0, EMPTY, new int[]{0, c(1, 0)}, EMPTY, EMPTY, EMPTY, EMPTY,
                new int[]{0, c(0, 0)}, new int[]{0, c(0, 1)}, EMPTY, EMPTY, EMPTY, EMPTY, new int[]{0, c(5, 2)});
        Player p = new Player().start();
        Solitaire g = p.game();
        // The tap sends the ace of clubs home; auto move follows with the 2 of clubs from the
        // talon onto it and the ace of spades onto suit stack 3.
        p.tap(g.stacks[6]);
        assertEquals("the ace and then the 2 went home", 2, g.stacks[2].nCards());
        assertEquals(1, g.stacks[3].nCards());
        // The tap and the moves it set off are taken back together.
        p.click(R.id.buttonUndo);
        assertEquals(0, g.stacks[2].nCards());
        assertEquals(0, g.stacks[3].nCards());
        assertEquals(1, g.stacks[1].nCards());
        // Each card is back where it began: the 2 on the talon and the ace on build 6.
        assertEquals(1, g.stacks[6].nCards());
    }

    @Test
    public void theStockIsRedealtOnlyAsOftenAsTheGameAllows() {
        // Pyramid allows three passes through the stock: two redeals.
        int[][] b = new int[31][];
        // A Pyramid save has 31 stack arrays; only stacks 0 and 24 get a card here.
        java.util.Arrays.fill(b, EMPTY);
        b[0] = new int[]{0, c(1, 0)};
        b[24] = new int[]{0, c(5, 1)};
        Player.saveBoard(4, b);
        Player p = new Player().start();
        GamePyramid g = (GamePyramid) p.game();
        for (int pass = 0; pass < 3; pass++) {
            // The first click turns the one stock card onto stacks[1].
            g.buttonNextCard.performClick();
            // 300 ms lets the card's move finish before the counts are read.
            p.idle(300);
            assertEquals(1, g.stacks[1].nCards());
            g.buttonNextCard.performClick();
            p.idle(300);
            // The second click redeals the card to the stock on the first two passes; on the third
            // the redeal is refused and the stock stays empty.
            assertEquals(pass < 2 ? 1 : 0, g.stacks[0].nCards());
        }
        // Two redeals were made, the third pass being the last one allowed.
        assertEquals(2, AppRMS.getNumRedeals());
    }

    @Test
    public void withSoundOnTheGamesEventsPlayTheirSounds() throws Exception {
        Player p = new Player().start();
        Solitaire g = p.newGame(1);
        p.click(R.id.buttonMenu);
        // Turning sound on before the tap makes the game's events play their sounds.
        p.click(p.latestDialog(), R.id.settingsSoundIV);
        p.click(p.latestDialog(), R.id.buttonOK);
        p.tap(g.stacks[0]);
        // The sound pool is a private static field of AppSound; its shadow records which resources
        // were played.
        Field pool = AppSound.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_page_turn));
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_card_flip2));
    }
}
