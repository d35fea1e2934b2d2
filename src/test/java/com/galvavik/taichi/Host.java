package com.galvavik.taichi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric is the app's host here. Its MediaPlayer has to be told what each data source holds,
 * or MediaPlayer.create fails: every sound is given a length of two seconds. Each test begins as a
 * fresh launch leaves the shared state (IntroActivity resets it).
 */
public abstract class Host {
    @Before
    public void freshLaunch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MyConfig.adCount = 0;
        MyConfig.isNotice = true;
        MyConfig.currPhotoNum = 1;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void after(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A click that took the ad path: the loading overlay shows, nothing opens for 800 ms, then the
     * screen opens, the interstitial has closed the overlay and the count is back to 0.
     */
    static Intent openedAfterAd(Activity activity) {
        View loading = activity.findViewById(R.id.lot_loading_ad);
        assertEquals(View.VISIBLE, loading.getVisibility());
        after(799);
        assertNull(started(activity));
        after(1);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(0, MyConfig.adCount);
        return started(activity);
    }
}
