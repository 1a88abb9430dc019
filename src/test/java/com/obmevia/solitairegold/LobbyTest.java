/*
 * Drives the lobby from a fresh start: the game grid and a game's start dialog, the daily and
 * video coin rewards, and the About dialog reached from the menu. Each test starts a new Player,
 * so the bank begins at 200 coins and the stats at zero. Dialogs are taken as Robolectric's latest
 * shown dialog. Analytics events are checked in the log lines written under Firebase Analytics'
 * tag.
 */
package com.obmevia.solitairegold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The lobby and what it opens: start dialog, help, daily and video rewards, About. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LobbyTest {
    /**
     * Casts to TextView without a check, so an id that is missing from root ends in a
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theLobbyOffersFourteenGamesAndTheStartDialogShowsStatsAndHelp() {
        Player p = new Player().start();
        View lobby = p.screens().getFragmentLobby().getView();
        GridView grid = lobby.findViewById(R.id.grid);
        // A grid position equals a game type: position 4 here, and type 4 in tapGameInLobby and
        // newGame below, is Pyramid.
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals("Pyramid", text(grid.getAdapter().getView(4, null, grid), R.id.grid_text));
        assertEquals("200", text(lobby, R.id.bank_tv));

        Dialog start = p.tapGameInLobby(4);
        assertEquals("Pyramid", text(start.getWindow().getDecorView(), R.id.game_title));
        // A fresh install has played no Pyramid game yet.
        assertEquals("0", text(start.getWindow().getDecorView(), R.id.statsNumPlayedValue));
        p.click(start, R.id.buttonHelp);
        Dialog help = p.latestDialog();
        assertEquals(p.activity.getString(R.string.pyramidHelpTitle), text(help.getWindow().getDecorView(), R.id.helpTitle));
        // Pyramid's help text must mention the pair total of 13.
        assertTrue(text(help.getWindow().getDecorView(), R.id.msgTV).contains("13"));
        p.click(help, R.id.helpButtonOK);
        // Cancel closes the start dialog and leaves the lobby showing. Only the OK that newGame
        // presses opens the game.
        p.click(start, R.id.buttonCancel);
        assertFalse(start.isShowing());
        assertEquals(ScreenManager.SCREEN.LOBBY, p.screens().currentScreen);
        p.newGame(4);
        assertEquals(ScreenManager.SCREEN.PYRAMID, p.screens().currentScreen);
        // Opening the game is logged as a view_item event that names pyramid.
        assertTrue(ShadowLog.getLogsForTag(com.google.firebase.analytics.FirebaseAnalytics.TAG).stream()
                .anyMatch(l -> l.msg.contains("view_item") && l.msg.contains("pyramid")));
    }

    @Test
    public void theDailyRewardIsCollectedOncePerDay() {
        Player p = new Player().start();
        p.click(R.id.dailyRewardButton);
        assertEquals(ScreenManager.SCREEN.COLLECT, p.screens().currentScreen);
        // The amount shown on the collect screen is read back, so the test holds for any daily
        // award.
        int award = Integer.parseInt(text(p.activity.getWindow().getDecorView(), R.id.coinsEarnedValueTV));
        p.click(R.id.collectButtonRL);
        assertEquals(200 + award, AppRMS.getNumCoins());
        assertFalse(AppRMS.getIsDailyRewardAvailable());
        // After 3 s of looper time, a second press of the collect button leaves the collect screen
        // for the lobby.
        p.idle(3000);
        p.click(R.id.collectButtonRL);
        assertEquals(ScreenManager.SCREEN.LOBBY, p.screens().currentScreen);
        // A second daily claim on the same day only shows the no-more-rewards dialog and leaves
        // the coin count unchanged.
        p.click(R.id.dailyRewardButton);
        assertEquals(p.activity.getString(R.string.NO_MORE_REWARDS_TITLE),
                text(p.latestDialog().getWindow().getDecorView(), R.id.titleTV));
        assertEquals(200 + award, AppRMS.getNumCoins());
    }

    @Test
    public void aWatchedVideoPaysTwentyFiveCoins() {
        Player p = new Player().start();
        // The video offer dialog is confirmed. After 1 s of looper time the collect screen shows
        // 25 coins, and collecting them takes the bank from 200 to 225 and logs
        // earn_virtual_currency.
        p.click(R.id.videoRewardButton);
        p.click(p.latestDialog(), R.id.buttonOK);
        p.idle(1000);
        assertEquals(ScreenManager.SCREEN.COLLECT, p.screens().currentScreen);
        assertEquals("25", text(p.activity.getWindow().getDecorView(), R.id.coinsEarnedValueTV));
        p.click(R.id.collectButtonRL);
        assertEquals(225, AppRMS.getNumCoins());
        assertTrue(ShadowLog.getLogsForTag(com.google.firebase.analytics.FirebaseAnalytics.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("earn_virtual_currency")));
    }

    @Test
    public void aboutShowsTheVersionTheLinksAndThePrivacyOptions() {
        Player p = new Player().start();
        // The menu button opens the settings dialog. Its help button is labelled About and opens
        // the About dialog.
        p.click(R.id.menuButton);
        Dialog settings = p.latestDialog();
        assertEquals(p.activity.getString(R.string.ABOUT), text(settings.getWindow().getDecorView(), R.id.buttonHelpText));
        p.click(settings, R.id.buttonHelp);
        View about = p.latestDialog().getWindow().getDecorView();
        assertEquals("V 1.2.6", text(about, R.id.aboutVersion));
        assertEquals(View.VISIBLE, about.findViewById(R.id.aboutButtonGDPRPrivacy).getVisibility());
        about.findViewById(R.id.aboutPrivacy).performClick();
        // The privacy link starts an activity whose data is the PRIVACY_URL string.
        Intent opened = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(p.activity.getString(R.string.PRIVACY_URL), opened.getDataString());
        // The GDPR privacy button is pressed and the looper is run, with no check of what it
        // opens. OK then closes About.
        about.findViewById(R.id.aboutButtonGDPRPrivacy).performClick();
        p.idle(500);
        about.findViewById(R.id.aboutButtonOK).performClick();
        p.idle(500);
        assertFalse(p.latestDialog().isShowing());
    }
}
