/*
 * Exercises the home screen, MainActivity, which is built fresh before each test through an
 * ActivityController that some tests reuse to pause and resume it. The opened helper clicks a view
 * and reduces the started intent to a string: the target class name, or the action followed by the
 * data for intents without a component. Tests cover menu targets, the rate and share actions,
 * pressing back twice to exit, the banner while offline, and the ad counter. That counter puts an
 * interstitial before the tenth click while online.
 */
package com.galvavik.taichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {
    /**
     * Kept so a test can drive lifecycle steps on the same instance it clicks.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private String opened(int id) {
        click(main, id);
        Intent intent = started(main);
        // Explicit intents name a component. Implicit ones, such as a view of a web address, are
        // described by action and data instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void menuOpensEachScreen() {
        assertEquals(Initial.class.getName(), opened(R.id.mnu_initial));
        assertEquals(VideoActivity.class.getName(), opened(R.id.mnu_practice));
        assertEquals(CommonActivity.class.getName(), opened(R.id.mnu_extension));
        // Opening the extension screen must leave the key that CommonActivity reads in
        // MyConfig.txtData.
        assertEquals("extension", MyConfig.txtData);
        assertEquals(MusicActivity.class.getName(), opened(R.id.mnu_music));
        assertEquals(Gallery.class.getName(), opened(R.id.mnu_gallery));
        assertEquals(MoreAppActivity.class.getName(), opened(R.id.mnu_more));
        // The policy entry opens a web address rather than a screen, so the helper yields the
        // action and the address.
        assertEquals(Intent.ACTION_VIEW + " https://apps-developer.example/privacy-policy.html", opened(R.id.mnu_policy));
    }

    @Test
    public void moreAppsOpensTheStorePageAndCloses() {
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        Intent intent = started(more);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MyConfig.MY_APPS, intent.getDataString());
        assertTrue(more.isFinishing());
    }

    @Test
    public void rateDialogOpensStoreOrCancels() {
        click(main, R.id.ic_rate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RATE APP", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the button's posted click handling before the started intent is read.
        after(0);
        assertEquals(MyConfig.MY_URL, started(main).getData().toString());

        click(main, R.id.ic_rate);
        // The negative button must close the dialog without starting anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        after(0);
        assertFalse(dialog.isShowing());
        assertNull(started(main));
    }

    @Test
    public void shareSendsSubjectAndContent() {
        click(main, R.id.ic_share);
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.share_subject), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        assertEquals(main.getString(R.string.share_content), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press only warns again.
        after(2100);
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes 1000 ms after the last one, inside the window, so the app says thanks
        // and finishes.
        after(1000);
        main.onBackPressed();
        assertEquals(main.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerHidesWhileOffline() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view).getVisibility());
        offline(main);
        // The pause/resume cycle makes the activity check connectivity again, and the banner
        // becomes GONE.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void tenthClickOnlineShowsTheInterstitialBeforeNavigating() {
        View loading = main.findViewById(R.id.lot_loading_ad);
        // Nine clicks from 0 bring the count to 9 without an ad; the tenth goes through the path
        // that Host.openedAfterAd checks.
        for (int i = 0; i < 9; i++) opened(R.id.mnu_music);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        click(main, R.id.mnu_music);
        assertEquals(MusicActivity.class.getName(), openedAfterAd(main).getComponent().getClassName());
    }

    @Test
    public void offlineClicksKeepCountingWithoutAds() {
        offline(main);
        // Offline, the count keeps rising past ten to 12, and the ad overlay never shows.
        for (int i = 0; i < 12; i++) opened(R.id.mnu_music);
        assertEquals(12, MyConfig.adCount);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.lot_loading_ad).getVisibility());
    }
}
