/*
 * The home screen is built from the very intent the splash started, so any extras it carries reach
 * MainActivity as they would after a real launch. Before each capture the main looper is idled, so
 * layout and posted work finish before the decor view is drawn.
 */
package com.galvavik.taichi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: runs the launcher, lets the 4 s splash run out, lands on the home
 * screen and saves both screens as target/intro.png and target/main.png.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends Host {
    @Test
    public void start() throws IOException {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        save(intro, "target/intro.png");
        // Four seconds is the splash delay. Before it runs out, started would still return null.
        after(4000);
        Intent next = started(intro);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        save(main, "target/main.png");
        System.out.println("Landed on " + main.getLocalClassName() + "; screens saved in target/");
    }

    /**
     * Draws the whole decor view into an ARGB_8888 bitmap of the view's laid-out size. At xhdpi, a
     * full 360 by 640 dp screen gives 720 by 1280 pixels.
     */
    private static void save(Activity activity, String path) throws IOException {
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
