/*
 * Checks MusicActivity's play button, its rotating picture and its cleanup on destroy. Drawables
 * are compared through Robolectric's record of the resource each one was created from. The
 * MediaPlayer can be created because Host gives every sound a length of two seconds. The m1 and i
 * fields are read and set directly on the activity.
 */
package com.galvavik.taichi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest extends Host {
    /**
     * Returns the resource id the view's drawable was created from, so icons compare as R.drawable
     * ids.
     */
    private static int shown(MusicActivity music, int id) {
        return shadowOf(((ImageView) music.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void musicButtonTogglesTheLoopingTrack() {
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        assertEquals(R.drawable.ic_play, shown(music, R.id.img_m1));
        click(music, R.id.music_1);
        assertTrue(music.m1.isPlaying());
        assertTrue(music.m1.isLooping());
        assertEquals(R.drawable.ic_pause, shown(music, R.id.img_m1));
        click(music, R.id.music_1);
        assertFalse(music.m1.isPlaying());
        assertEquals(R.drawable.ic_play, shown(music, R.id.img_m1));
    }

    @Test
    public void pictureChangesEverySevenSecondsWithinItsRange() {
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Sets the picture range, so every shown name must fall between img_1 and img_32.
        music.i = 32;
        Set<String> seen = new HashSet<>();
        for (int tick = 0; tick < 10; tick++) {
            String name = music.getResources().getResourceEntryName(shown(music, R.id.pic_1));
            // Removing the "img_" prefix from a name like img_17 leaves 17.
            int number = Integer.parseInt(name.substring("img_".length()));
            assertTrue(name, number >= 1 && number <= 32);
            seen.add(name);
            after(7000);
        }
        // Over ten ticks of 7000 ms, at least two different pictures must have appeared.
        assertTrue(seen.size() > 1);
    }

    @Test
    public void backClosesAndDestroyingStopsTheTrackAndThePictures() {
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivity music = controller.get();
        click(music, R.id.music_1);
        click(music, R.id.ic_back);
        assertTrue(music.isFinishing());
        // Destroy must release m1, putting it in the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music.m1).getState());
        after(0);
        // After idling, no task may be left on the main looper, so the picture timer must have
        // been removed.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
