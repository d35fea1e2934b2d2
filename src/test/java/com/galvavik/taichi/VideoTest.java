/*
 * Tests VideoActivity, which plays clips from a list, and VideoActivity_bk, a single-clip player,
 * through Robolectric's VideoView shadow. The shadow records the URI it was given and a play
 * state, and lets the test set the duration and fire the prepared callback itself. Clips are
 * matched by android.resource addresses built from RAW and raw resource ids. The current pick is
 * read at open from the "taichi" preferences under "tc" and is mirrored in MyConfig.currClip, so a
 * later open shows the last clip picked.
 */
package com.galvavik.taichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends Host {
    /**
     * Prefix of an android.resource address for this package; appending a raw resource id gives
     * the URI the player receives.
     */
    private static final String RAW = "android.resource://com.galvavik.taichi/";

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static ShadowVideoView player(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoview));
    }

    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstOpenPlaysClipOneAndShowsTheNoticeOncePerLaunch() {
        VideoActivity video = open(VideoActivity.class);
        assertEquals(RAW + R.raw.clip_01, player(video).getVideoURIString());
        assertEquals("NOTICE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(ShadowVideoView.START, player(video).getCurrentVideoState());
        after(2000);
        // Left untouched, the first play pauses on its own at the 2000 ms mark.
        assertEquals(ShadowVideoView.PAUSE, player(video).getCurrentVideoState());
        open(VideoActivity.class);
        // A second open in the same launch adds no dialog, so only one has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tappedEntryPlaysItsClipAndIsSavedForTheNextOpen() {
        VideoActivity video = open(VideoActivity.class);
        click(video, R.id.v5);
        assertEquals(RAW + R.raw.clip_05, player(video).getVideoURIString());
        assertEquals(RAW + R.raw.clip_05, player(open(VideoActivity.class)).getVideoURIString());
    }

    @Test
    public void forwardStopsAtTwentyAndBackwardAtOne() {
        // commit writes synchronously, so the activity sees clip 19 when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("taichi", Context.MODE_PRIVATE).edit().putInt("tc", 19).commit();
        VideoActivity video = open(VideoActivity.class);
        click(video, R.id.img_forward);
        // 19 moves to 20, and this second forward stays at 20.
        click(video, R.id.img_forward);
        assertEquals(20, MyConfig.currClip);
        assertEquals(RAW + R.raw.clip_20, player(video).getVideoURIString());
        click(video, R.id.v2);
        click(video, R.id.img_backward);
        // From clip 2, the first backward reaches 1 and the second stays there.
        click(video, R.id.img_backward);
        assertEquals(1, MyConfig.currClip);
        assertEquals(RAW + R.raw.clip_01, player(video).getVideoURIString());
    }

    @Test
    public void aPickDuringTheFirstPlayKeepsPlayingAndLeavingStopsTheTicker() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity video = controller.get();
        after(1000);
        click(video, R.id.v5);
        after(1000);
        // A pick made during the first play is not paused at the 2000 ms mark, unlike the
        // untouched case.
        assertEquals(ShadowVideoView.START, player(video).getCurrentVideoState());
        click(video, R.id.ic_back);
        controller.pause().stop().destroy();
        // Leaving must remove mRunnable from mHandler, so the ticker stops posting.
        assertFalse(video.mHandler.hasCallbacks(video.mRunnable));
    }

    @Test
    public void onlineEntriesOpenTheirAddressAndPlayNothing() {
        VideoActivity video = open(VideoActivity.class);
        click(video, R.id.v0);
        assertEquals("https://youtu.be/8r7i-GnVzF8", started(video).getDataString());
        click(video, R.id.v21);
        Intent intent = started(video);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://youtu.be/NBXqs7_00cE", intent.getDataString());
        // Online entries open their addresses and leave clip 1 loaded in the player.
        assertEquals(RAW + R.raw.clip_01, player(video).getVideoURIString());
    }

    @Test
    public void playPausesResumesAndRestartsAnEndedClip() {
        VideoActivity video = open(VideoActivity.class);
        VideoView view = video.findViewById(R.id.videoview);
        after(2000);
        click(video, R.id.v3);
        player(video).setDuration(120000);
        // The shadow has no real media, so the duration is set and the prepared callback is fired
        // by hand. After that, 65000 of 120000 ms reads as 01:05 / 02:00.
        player(video).getOnPreparedListener().onPrepared(null);
        view.seekTo(65000);
        // Gives the ticker a turn to refresh the timer text.
        after(50);
        assertEquals("01:05 / 02:00", ((TextView) video.findViewById(R.id.txt_timer)).getText().toString());

        click(video, R.id.img_play);
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.ic_play, icon(video));
        after(50);
        view.seekTo(0);
        click(video, R.id.img_play);
        assertTrue(view.isPlaying());
        // The seek to 0 made while paused is undone: play resumes at the 65000 ms held at pause.
        assertEquals(65000, view.getCurrentPosition());
        assertEquals(R.drawable.ic_pause, icon(video));

        after(50);
        view.stopPlayback();
        after(50);
        click(video, R.id.img_play);
        assertTrue(view.isPlaying());
        // After stopPlayback, play restarts from 0 instead of the held position.
        assertEquals(0, view.getCurrentPosition());
    }

    @Test
    public void textButtonShowsTheFormText() {
        VideoActivity video = open(VideoActivity.class);
        click(video, R.id.img_text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(video.getString(R.string.form_text_title), shadowOf(dialog).getTitle().toString());
        assertEquals(video.getString(R.string.form_text), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void singleClipPlayerPausesAndResumesWhereItWas() {
        ActivityController<VideoActivity_bk> controller = Robolectric.buildActivity(VideoActivity_bk.class).setup();
        VideoActivity_bk video = controller.get();
        VideoView view = video.findViewById(R.id.videoview);
        SeekBar seekBar = video.findViewById(R.id.seekBar);
        player(video).setDuration(120000);
        assertEquals(RAW + "2131099663", player(video).getVideoURIString());
        assertTrue(view.isPlaying());
        view.seekTo(1500);
        click(video, R.id.img_play);
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.ic_play, icon(video));
        view.seekTo(0);
        click(video, R.id.img_play);
        assertTrue(view.isPlaying());
        // Pausing held 1500, so the seek to 0 made while paused is undone when play resumes.
        assertEquals(1500, view.getCurrentPosition());
        view.seekTo(700);
        after(1000);
        assertEquals(700, view.getCurrentPosition());
        // While playing, the seek bar follows the player's position on each one-second tick.
        assertEquals(view.getCurrentPosition(), seekBar.getProgress());
        view.seekTo(60000);
        after(1000);
        assertEquals(60000, seekBar.getProgress());
        click(video, R.id.img_forward);
        // Forward pauses the player, and the next play resumes at the same 60000 ms.
        assertFalse(view.isPlaying());
        click(video, R.id.img_play);
        assertEquals(60000, view.getCurrentPosition());
        controller.pause().stop().destroy();
        // Destroy must remove run from han, so no progress update is left queued.
        assertFalse(video.han.hasCallbacks(video.run));
    }
}
