/*
 * Makes a screen recording in the viewer with the panorama test's record(), then opens it from the
 * album's second tab in RecordPlayActivity. It checks that the ExoPlayer reaches the ready state,
 * plays, and reports the recording's length within 100 ms. It checks that the edit button's export
 * is refused through the editor kit's callback with an authentication failure, that no activity
 * starts, and that the album folder is unchanged. Finally, pausing and resuming the activity must
 * pause and then resume the same player instance.
 */
package com.sydanix.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.exoplayer2.Player;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.api.MediaExportCallBack;
import com.huawei.hms.videoeditor.ui.api.MediaInfo;
import com.lannotix.mobilecam.ui.activity.LocalMultiPbActivity;
import com.sydanix.camera.widget.SettingRecordDialog;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.Phone;
import com.sydanix.mobilecam.Clips;
import com.sydanix.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class RecordPlayActivityTest {
    @Test
    public void recordingPlaysAndItsEditIsRefusedByTheKitsLicenceCheck() throws Exception {
        // a screen recording made in the viewer of a picture, at SD's 360x780
        File album = Album.folder();
        Album.photo("a.jpg", 0x808080, 0);
        // The SD setting is stored before recording, so the clip is 360x780.
        SPUtils.getInstance(SettingRecordDialog.SP).put(SettingRecordDialog.KEY_RECORD, SettingRecordDialog.RecordType.SD.ordinal());
        Album.tap(Album.open(), 0);
        // The viewer is built from the intent the album tap started.
        File recording = PanoramaPlayerActivityV2Test.record(Robolectric.buildActivity(PanoramaPlayerActivityV2.class, Phone.nextStartedIntent()).setup().get());

        LocalMultiPbActivity albumScreen = Album.open();
        Album.tab(albumScreen, 1);
        Album.tap(albumScreen, 0);
        ActivityController<RecordPlayActivity> controller = Robolectric.buildActivity(RecordPlayActivity.class, Phone.started(RecordPlayActivity.class, 0)).setup();
        RecordPlayActivity activity = controller.get();

        Player player = activity.videoPlayer.getPlayer();
        // Each round advances the main looper by 10 ms and sleeps 10 ms; the test fails once 10 s
        // of real time pass without reaching the ready state.
        for (long end = System.currentTimeMillis() + 10000; player.getPlaybackState() != Player.STATE_READY; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(player.getPlayWhenReady());
        // The file's length in seconds times 1000 is compared with the player's milliseconds,
        // within 100.
        assertEquals(Clips.seconds(recording) * 1000, player.getDuration(), 100);

        // Edit: the editor kit cannot authenticate the app's key, so it refuses through the export callback
        String[] before = album.list();
        // Cleared so that nextStarted() afterwards can only see what the edit click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.tvEdit.performClick();
        // callBack is a static field, hence get(null).
        Field appCallBack = RecordPlayActivity.class.getDeclaredField("callBack");
        appCallBack.setAccessible(true);
        MediaExportCallBack app = (MediaExportCallBack) appCallBack.get(null);
        List<Integer> failures = new ArrayList<>();
        // The wrapper records each failure code and forwards both callbacks to the activity's own
        // callback, so its handling still runs.
        MediaApplication.getInstance().setOnMediaExportCallBack(new MediaExportCallBack() {
            public void onMediaExportSuccess(MediaInfo mediaInfo) {
                app.onMediaExportSuccess(mediaInfo);
            }

            public void onMediaExportFailed(int errorCode) {
                failures.add(errorCode);
                app.onMediaExportFailed(errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one failure is reported, and it is an authentication failure.
        assertEquals(Arrays.asList(MediaApplication.AUTHENTICATION_FAILED), failures);
        assertEquals(null, Phone.nextStarted());
        assertEquals(Arrays.asList(before), Arrays.asList(album.list()));

        // in the background the player pauses; back in the foreground the same player plays on
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        // Compared by identity: resume must reuse the player rather than build a new one.
        assertTrue(activity.videoPlayer.getPlayer() == player);
        assertTrue(player.getPlayWhenReady());

        activity.findViewById(R.id.local_pb_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
