/*
 * Drives the audio, video and photo preview activities straight from intents, with
 * ShadowMediaPlayer giving every source a length of 65 seconds. Time is advanced by idling the
 * main looper for a set number of milliseconds. This lets the progress labels be checked to the
 * second while the play and pause button is tapped. The photo test loads an image from the test
 * server and checks that a tap finishes the activity.
 */
package com.obbevik.ddz.main.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.R;
import com.obbevik.ddz.TestHost;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
    @Before
    public void media() {
        // 65,000 ms gives the 01:05 total that both players show; the 0 is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65_000, 0));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> kind, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), kind);
        // Extras come as key and value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(kind, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void audioPlaysPausesAndShowsItsTimes() {
        AudioActivity audio = open(AudioActivity.class, "path", "http://127.0.0.1/cover.png", "url", "http://127.0.0.1/voice.wav", "name", "语音素材 1").get();
        assertEquals("语音素材 1", text(audio, R.id.tv_base_title));
        ImageView button = audio.findViewById(R.id.iv_video_play_pause);
        button.performClick();
        // 3.5 s of play is shown as 00:03, so the label truncates seconds rather than rounding
        // them.
        play(3_500);
        assertEquals("00:03", text(audio, R.id.tvProgress));
        assertEquals("01:05", text(audio, R.id.tvProgressCount));
        assertEquals(R.drawable.icons_filled_playbtn3, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        // While paused, the looper advances 3 s but the label stays at 00:03.
        play(3_000);
        assertEquals("00:03", text(audio, R.id.tvProgress));
        assertEquals(R.drawable.icons_filled_playbtn, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        play(1_000);
        // Playback resumes from 3.5 s, so one more second gives 4.5 s, shown as 00:04.
        assertEquals("00:04", text(audio, R.id.tvProgress));
    }

    @Test
    public void videoStartsAndPauses() throws Exception {
        ActivityController<ChatPreviewVideoActivity> controller = open(ChatPreviewVideoActivity.class, "path", "http://127.0.0.1/video.mp4");
        ChatPreviewVideoActivity video = controller.get();
        View button = video.findViewById(R.id.iv_video_play_pause);
        // Waiting for the total label means the player is ready before time is advanced.
        Flow.until(() -> text(video, R.id.tvProgressCount).equals("01:05"));
        play(2_500);
        assertEquals("00:02", text(video, R.id.tvProgress));
        // The play button is hidden while the video plays and shown again once it is paused.
        assertEquals(View.GONE, button.getVisibility());
        button.performClick();
        play(2_000);
        assertEquals("00:02", text(video, R.id.tvProgress));
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        play(1_000);
        assertEquals("00:03", text(video, R.id.tvProgress));
        // Pausing the activity stops playback as well: two more seconds leave the label at 00:03.
        controller.pause();
        play(2_000);
        assertEquals("00:03", text(video, R.id.tvProgress));
    }

    @Test
    public void aTapClosesThePhotoPreview() throws Exception {
        PreviewPhotoActivity preview = open(PreviewPhotoActivity.class, "path", TestHost.serve().url() + "/oss/market/photo1.png").get();
        ImageView photo = preview.findViewById(R.id.preview_image);
        Flow.until(() -> photo.getDrawable() != null);
        assertFalse(preview.isFinishing());
        // A down and an up at the same point, 50 ms apart, make a tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(preview.isFinishing());
    }
}
