/*
 * Drives the Gallery activity against a local picture server, started once per class from
 * stubs/pictures and handed to the app through the taichi.image_dir system property. Each test
 * opens a gallery and waits until its keyLock field clears, which marks the end of a picture load.
 * It then checks the shown bitmap, the "n of 139" counter, the loading overlay, dialogs, saved
 * files or started intents. Host resets MyConfig.currPhotoNum to 1 before each test, so the first
 * picture is shown unless a test sets another number before opening.
 */
package com.galvavik.taichi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.PictureServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends Host {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startPictureServer() throws Exception {
        // Port 0 lets the system pick a free port, so the next line reads the real port back from
        // the bound address.
        server = PictureServer.start(new File("stubs/pictures"), 0);
        System.setProperty("taichi.image_dir", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopPictureServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Builds and fully sets up a Gallery, then blocks until its first picture load has ended.
     */
    private static Gallery open() throws InterruptedException {
        return loaded(Robolectric.buildActivity(Gallery.class).setup().get());
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds in all. The sleep lets the download
     * progress on its own thread, and idling the main looper runs the result it posts. Fails the
     * test if keyLock is still set after that.
     */
    private static Gallery loaded(Gallery gallery) throws InterruptedException {
        for (int i = 0; i < 1000 && gallery.keyLock; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(gallery.keyLock);
        return gallery;
    }

    /**
     * Clicks, waits for the load the click started, then returns the counter text.
     */
    private static String step(Gallery gallery, int id) throws InterruptedException {
        click(gallery, id);
        return ((TextView) loaded(gallery).findViewById(R.id.txt_number)).getText().toString();
    }

    @Test
    public void firstPictureArrivesAndNavigationWaitsForIt() throws Exception {
        Gallery gallery = open();
        assertNotNull(gallery.mainBitmap);
        // The view must hold the very Bitmap object kept in mainBitmap, checked by identity.
        assertSame(gallery.mainBitmap, ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.img_main)).getDrawable()).getBitmap());
        assertEquals("1 of 139", ((TextView) gallery.findViewById(R.id.txt_number)).getText().toString());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.lot_loading_pic).getVisibility());
        // No wait after this click, so the overlay is still visible while the next picture loads.
        click(gallery, R.id.img_right_arrow);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.lot_loading_pic).getVisibility());
        // This second right click lands while the first load is still running and must not advance
        // again, so the counter reads 2, not 3.
        assertEquals("2 of 139", step(gallery, R.id.img_right_arrow));
    }

    @Test
    public void arrowsWrapAround() throws Exception {
        Gallery gallery = open();
        // Left from 1 wraps to 139, then right from 139 wraps back to 1.
        assertEquals("139 of 139", step(gallery, R.id.img_left_arrow));
        assertEquals("1 of 139", step(gallery, R.id.img_right_arrow));
    }

    @Test
    public void tenStepsStopAtTheEndsAndFirstLastJump() throws Exception {
        // Starting at 5, a ten-step jump back would fall below 1 and stops at 1 instead.
        MyConfig.currPhotoNum = 5;
        Gallery gallery = open();
        assertEquals("1 of 139", step(gallery, R.id.img_back));
        assertEquals("139 of 139", step(gallery, R.id.img_last));
        // Four steps left from 139 reach 135, so the ten-step forward that follows would pass 139
        // and stops there.
        for (int i = 0; i < 4; i++) step(gallery, R.id.img_left_arrow);
        assertEquals("139 of 139", step(gallery, R.id.img_forward));
        assertEquals("1 of 139", step(gallery, R.id.img_first));
    }

    @Test
    public void missingPictureShowsConnectionErrorWhoseBackClosesTheGallery() throws Exception {
        // A number past Gallery.MAX_NUM makes the load fail, which brings up the dialog titled
        // Connection error.
        MyConfig.currPhotoNum = Gallery.MAX_NUM + 1;
        Gallery gallery = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection error", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted work of the button click so the finish request takes effect.
        after(0);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void backDuringAFailingLoadShowsNoDialog() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Queues background tasks in the list instead of running them, so the failing load only
        // runs once the back click has already closed the gallery.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MyConfig.currPhotoNum = Gallery.MAX_NUM + 1;
        // Built without open(), because the load never runs and keyLock would stay set.
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        click(gallery, R.id.ic_back);
        loads.get(0).run();
        after(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void saveThatCannotWriteShowsNoSuccess() throws Exception {
        Gallery gallery = open();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named "Tai Chi" sits where the save folder would go, so the folder cannot
        // be made and no Success dialog may appear.
        new File(pictures, "Tai Chi").createNewFile();
        click(gallery, R.id.img_save);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void saveWritesAJpegAndWallpaperGetsThePicture() throws Exception {
        Gallery gallery = open();
        click(gallery, R.id.img_save);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tai Chi").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The saved file must also have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals("Success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        click(gallery, R.id.img_like);
        // The like button must set the current bitmap, the same object, as the system wallpaper.
        assertSame(gallery.mainBitmap, shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void moreAppsOpensMoreAppActivity() throws Exception {
        Gallery gallery = open();
        click(gallery, R.id.img_more_app);
        // Only the start of MoreAppActivity is checked here; MainActivityTest covers what that
        // activity itself opens.
        assertEquals(MoreAppActivity.class.getName(), started(gallery).getComponent().getClassName());
    }
}
