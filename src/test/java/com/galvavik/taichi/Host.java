package com.galvavik.taichi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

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
}
