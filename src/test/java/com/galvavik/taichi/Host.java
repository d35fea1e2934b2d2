package com.galvavik.taichi;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric is the app's host here. Its MediaPlayer has to be told what each data source holds,
 * or MediaPlayer.create fails: every sound is given a length of two seconds.
 */
public abstract class Host {
    @Before
    public void knowSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }
}
