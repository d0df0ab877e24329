/*
 * Checks the voice bubble view in five cases: a local clip, a URL clip downloaded into the voice
 * folder, download records kept across a reset, a switch from a local clip to a URL, and EventBus
 * registration following attachment. setUp gives Robolectric's media player a 3000 ms length for
 * any file in the voice folder, so playback ends by itself. playsToTheEnd taps the bubble, waits
 * for playback and the running animation, and follows the time label through its countdown back to
 * the full length.
 */
package com.torlaza.cn.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.utils.FileUtils;
import com.torlaza.host.Device;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The voice bubble plays a clip on the device or at a URL, counting down while it plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class EasePlayVoiceView2Test {
    private EasePlayVoiceView2 voice;

    @Before
    public void setUp() {
        Device.backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device's player plays the files in the voice folder, each as three seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File clip : FileUtils.getInstance().getVoicePath().listFiles()) {
                if (DataSource.toDataSource(activity, Uri.fromFile(clip)).equals(source)) {
                    return new ShadowMediaPlayer.MediaInfo(3000, 0);
                }
            }
            return null;
        });
        voice = new EasePlayVoiceView2(activity);
        activity.setContentView(voice);
    }

    private String time() {
        return ((TextView) voice.findViewById(R.id.voice_time)).getText().toString();
    }

    /** Taps the bubble and checks that it plays to the end. */
    private void playsToTheEnd() {
        voice.findViewById(R.id.play_voice_layout).performClick();
        // isPlaying is waited on rather than checked at once, since a URL clip must be downloaded
        // before it can play.
        assertTrue(Device.waitFor(() -> voice.mediaManager.isPlaying, 10000));
        assertTrue(((AnimationDrawable) voice.img.getDrawable()).isRunning());
        // With a 3000 ms clip, the label shows 2" during playback, then returns to the full 3"
        // once playback ends.
        assertTrue(Device.waitFor(() -> time().equals("2\""), 2000));
        assertTrue(Device.waitFor(() -> !voice.mediaManager.isPlaying, 5000));
        assertEquals("3\"", time());
    }

    @Test
    public void aClipOnTheDevicePlays() throws Exception {
        File clip = new File(FileUtils.getInstance().getVoicePath(), "hello.amr");
        // A few bytes suffice: the shadow player takes the length from the provider in setUp, not
        // from the file's content.
        Files.write(clip.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        // The length is given in seconds and shows as 3" on the label at once, before any tap.
        voice.setData(clip.getAbsolutePath(), 3);
        assertEquals("3\"", time());
        playsToTheEnd();
    }

    @Test
    public void aClipAtAUrlIsDownloadedIntoTheVoiceFolderThenPlayed() throws Exception {
        // The API base from torlaza.api with its /api/ segment replaced by /files/voice.amr.
        String url = System.getProperty("torlaza.api").replace("/api/", "/files/voice.amr");
        voice.setDataURL(url, 3);
        playsToTheEnd();
        // DownLoadFile maps each URL to where its download was kept, which must be directly inside
        // the voice folder.
        File kept = new File(FileUtils.DownLoadFile.getValue(url).local_path);
        assertEquals(FileUtils.getInstance().getVoicePath(), kept.getParentFile());
        // The kept file must match the bytes served at the URL exactly.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(kept.toPath()));
        }
    }

    @Test
    public void aClipDownloadedBeforeARestartStaysKept() throws Exception {
        String url = System.getProperty("torlaza.api").replace("/api/", "/files/voice.amr");
        // A fresh start of the app, which knows no downloads yet.
        FileUtils.DownLoadFile.downLoadFiles = null;
        voice.setDataURL(url, 3);
        playsToTheEnd();
        String kept = FileUtils.DownLoadFile.getValue(url).local_path;
        // The app starts again and reads its downloads back from the preferences.
        FileUtils.DownLoadFile.downLoadFiles = null;
        // The same path after the reset shows the record was stored, not only cached in memory.
        assertEquals(kept, FileUtils.DownLoadFile.getValue(url).local_path);
    }

    @Test
    public void aBubbleGivenAUrlAfterPlayingAClipOnTheDevicePlaysTheUrlsClip() throws Exception {
        File clip = new File(FileUtils.getInstance().getVoicePath(), "earlier.amr");
        Files.write(clip.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        voice.setData(clip.getAbsolutePath(), 3);
        playsToTheEnd();
        List<DataSource> played = new ArrayList<>();
        // From here every source is recorded and given three seconds, so the check below can tell
        // whether the earlier local clip was prepared again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        voice.setDataURL(System.getProperty("torlaza.api").replace("/api/", "/files/voice.amr"), 3);
        playsToTheEnd();
        // Only the URL's clip may play; the earlier file's source must not appear among those
        // prepared.
        assertFalse(played.contains(DataSource.toDataSource(voice.getContext(), Uri.fromFile(clip))));
    }

    @Test
    public void aBubbleTakenOffTheScreenStopsListeningUntilItIsBack() {
        ViewGroup screen = (ViewGroup) voice.getParent();
        // Detaching the view must unregister it from the default EventBus, and attaching it again
        // must register it.
        screen.removeView(voice);
        assertFalse(EventBus.getDefault().isRegistered(voice));
        screen.addView(voice);
        assertTrue(EventBus.getDefault().isRegistered(voice));
    }
}
