package com.obmevia.solitairegold;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: MainActivity through create, start and resume on a
 * phone-sized screen, past the splash. Prints the screen showing and writes a picture of it to
 * target/screens/. Not a test: run it with
 * mvn test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is laid out and has a size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five seconds of clock time run the tasks posted on the main looper, the splash among
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ScreenManager sm = activity.screenManager;
        System.out.println("Showing: " + sm.currentScreen
                + (sm.superGame != null && sm.currentScreen != ScreenManager.SCREEN.LOBBY ? ", game type " + sm.superGame.gameType : ""));
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this depends on the layout done by
        // setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, and that result is not needed.
        dir.mkdirs();
        File png = new File(dir, "launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is not used.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
