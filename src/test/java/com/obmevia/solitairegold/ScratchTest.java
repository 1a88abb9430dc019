package com.obmevia.solitairegold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchTest {
    @Test
    public void allGames() throws Exception {
        for (int t = 0; t < 14; t++) {
            Player p = new Player().start();
            p.screenshot("lobby");
            Solitaire g = p.newGame(t);
            System.out.println("game " + t + " -> " + p.screens().currentScreen + " " + (g == null ? null : g.getClass().getSimpleName()));
            p.screenshot("game_" + t);
            p.controller.pause().stop().destroy();
            p.activity.getSharedPreferences("SBGSETTINGS", 0).edit().clear().commit();
        }
    }
}
