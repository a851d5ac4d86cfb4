package com.sydanix.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.exoplayer2.Player;
import com.huawei.hms.videoeditor.ui.api.VideoEditorActivity;
import com.lannotix.mobilecam.utils.StorageUtil;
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
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class RecordPlayActivityTest {
    @Test
    public void recordingPlaysAndItsEditLandsInTheAlbum() throws Exception {
        // a screen recording made in the viewer of a picture, at SD's 360x780
        File album = new File(StorageUtil.getRootPath(RuntimeEnvironment.getApplication()), "DCIM/SYDANIX");
        Album.photo("a.jpg", 0x808080, 0);
        SPUtils.getInstance(SettingRecordDialog.SP).put(SettingRecordDialog.KEY_RECORD, SettingRecordDialog.RecordType.SD.ordinal());
        Album.tap(Album.open(), 0);
        File recording = PanoramaPlayerActivityV2Test.record(Robolectric.buildActivity(PanoramaPlayerActivityV2.class, Phone.nextStartedIntent()).setup().get());

        LocalMultiPbActivity albumScreen = Album.open();
        Album.tab(albumScreen, 1);
        Album.tap(albumScreen, 0);
        ActivityController<RecordPlayActivity> controller = Robolectric.buildActivity(RecordPlayActivity.class, Phone.started(RecordPlayActivity.class, 0)).setup();
        RecordPlayActivity activity = controller.get();

        Player player = activity.videoPlayer.getPlayer();
        for (long end = System.currentTimeMillis() + 10000; player.getPlaybackState() != Player.STATE_READY; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(player.getPlayWhenReady());
        assertEquals(Clips.seconds(recording) * 1000, player.getDuration(), 100);

        // Edit: the video editor asks for a video and exports it; the app copies the export into the album
        activity.tvEdit.performClick();
        Intent editor = Phone.started(VideoEditorActivity.class, 0);
        VideoEditorActivity editorActivity = Robolectric.buildActivity(VideoEditorActivity.class, editor).setup().get();
        Intent pick = shadowOf(editorActivity).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) {
            pick = shadowOf(editorActivity).getNextStartedActivityForResult().intent;
        }
        shadowOf(editorActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));

        // a 2:1 export is named as a panorama (time_seconds), any other as a recording (time_RECORD)
        File[] copies = album.listFiles((dir, name) -> name.matches("\\d{8}_\\d{6}_RECORD\\.MP4"));
        assertEquals(1, copies.length);
        assertEquals(Clips.seconds(recording), Clips.seconds(copies[0]), 0.01);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copies[0].getPath()));
        assertEquals(0, editorActivity.getCacheDir().listFiles((dir, name) -> name.startsWith("hms_export")).length);

        // back from the editor a new player takes over: the old one does not play on beside it
        controller.pause().resume();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(activity.videoPlayer.getPlayer() != player);

        activity.findViewById(R.id.local_pb_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
