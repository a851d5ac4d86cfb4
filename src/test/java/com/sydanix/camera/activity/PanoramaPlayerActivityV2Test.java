/*
 * Drives the panorama viewer end to end under Robolectric. Each test seeds album files, opens the
 * album, taps an item, and builds the viewer from the intent the album started. Because there is
 * no real GL surface, the player's surface and frame callbacks are fed by hand so that it loads.
 * view() and pumpUntil() use loaded(), the count of "loaded" log lines, as their progress signal,
 * so tests that move between items wait for that count to reach an exact number. The controller
 * field holds the viewer built last, and close() tears it down after each test.
 * RecordPlayActivityTest reuses record().
 */
package com.sydanix.camera.activity;

import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.choose;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.everySourcePlays;
import static com.sydanix.mobilecam.Album.photo;
import static com.sydanix.mobilecam.Album.tab;
import static com.sydanix.mobilecam.Album.tap;
import static com.sydanix.mobilecam.Album.video;
import static com.sydanix.mobilecam.Phone.idle;
import static com.sydanix.mobilecam.Phone.nextStartedIntent;
import static com.sydanix.mobilecam.Phone.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.blankj.utilcode.util.SPUtils;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.data.GlobalApp.GlobalInfo;
import com.lannotix.mobilecam.ui.activity.LocalMultiPbActivity;
import com.player.natives.ShadowPanoPlayer;
import com.player.panoplayer.enitity.PanoViewMode;
import com.player.panoplayer.plugin.VideoPlugin;
import com.sydanix.camera.service.ScreenRecordService;
import com.sydanix.camera.widget.SettingRecordDialog;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.Clips;
import com.sydanix.mobilecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 2: the panorama viewer, opened from the album, on a phone of 1080x2340 pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class PanoramaPlayerActivityV2Test {
    /**
     * The exact message the viewer logs when its player has finished loading an item; loaded()
     * counts it.
     */
    static final String LOADED = "onPanoPlayerStatusChanged: loaded!";

    /**
     * Set by view() and replaced on each further call, so it only ever refers to the most recently
     * built viewer.
     */
    private ActivityController<PanoramaPlayerActivityV2> controller;

    @After
    public void close() {
        // Skips teardown when the viewer is already destroyed, and when no viewer was ever built
        // because view() failed before buildActivity.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Taps the album's item at position (on tab 0 or 1) and plays what the viewer is given. */
    PanoramaPlayerActivityV2 view(int tab, int position) throws InterruptedException {
        // Album.open() and the tab and tap helpers run before the viewer exists; the tap makes the
        // album start an activity, and that activity is not built yet.
        LocalMultiPbActivity album = Album.open();
        tab(album, tab);
        tap(album, position);
        // The viewer is built from the intent the tap started, so it receives exactly the extras
        // the album put in.
        controller = Robolectric.buildActivity(PanoramaPlayerActivityV2.class, nextStartedIntent()).setup();
        PanoramaPlayerActivityV2 viewer = controller.get();
        // No GL context exists, so the surface's creation and a 1920x1080 size are reported by
        // hand before any frame is drawn.
        viewer.panoramaPlayer.onSurfaceCreated(null, null);
        viewer.panoramaPlayer.onSurfaceChanged(null, 1920, 1080);
        // The log keeps growing across views within one test. Waiting for the count to rise,
        // rather than to reach 1, lets a test call view() a second time, as the menus test does
        // when the count is already 1.
        int before = loaded();
        pumpUntil(viewer, () -> loaded() > before);
        return viewer;
    }

    static int loaded() {
        // Counts every LOADED line logged under the viewer's tag. After the first view it is 1,
        // and each further load adds one; the prev/next assertions rely on this.
        return (int) ShadowLog.getLogsForTag("PanoramaPlayerActivityV2").stream().filter(item -> item.msg.equals(LOADED)).count();
    }

    /** Runs the main thread and GL frames until done holds; fails after 10 s. */
    static void pumpUntil(PanoramaPlayerActivityV2 viewer, BooleanSupplier done) throws InterruptedException {
        // The 10 s deadline is measured in real time, with a 10 ms sleep each round, so work
        // running off the main thread gets time between checks.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // The idle before the frame runs main-thread work the frame may need; the idle after
            // it runs what the frame posted back, such as status callbacks, before done is
            // checked.
            idle(0);
            viewer.panoramaPlayer.onDrawFrame(null);
            idle(0);
            if (done.getAsBoolean()) {
                return;
            }
        }
        // The message carries the viewer's log, so a load that never finished shows the last
        // status the player reported.
        fail("timed out; log: " + ShadowLog.getLogsForTag("PanoramaPlayerActivityV2"));
    }

    static String shown(PanoramaPlayerActivityV2 viewer) {
        // The first URL of the current node image is the path the player was handed; tests compare
        // it with album file paths.
        return viewer.panoramaPlayer.getCurrentPanoData().nodeImage.urls[0];
    }

    @Test
    public void aPhotoPlaysAndPrevNextWalkTheAlbum() throws Exception {
        // The third arguments are 0, 30 and 60, and the test expects the album to list c, b, a in
        // that order, so position 1 opens b.
        File newest = photo("c.jpg", 0x808080, 0);
        File middle = photo("b.jpg", 0x808080, 30);
        photo("a.jpg", 0x808080, 60);
        PanoramaPlayerActivityV2 viewer = view(0, 1);
        assertEquals(middle.getPath(), shown(viewer));
        // The first status line the viewer logged is the loading one, so loading was reported
        // before loaded.
        assertEquals("onPanoPlayerStatusChanged: loading!", ShadowLog.getLogsForTag("PanoramaPlayerActivityV2").stream()
                .filter(item -> item.msg.startsWith("onPanoPlayerStatusChanged")).findFirst().get().msg);
        // For a photo the delete button shows and the play button is gone; the video test checks
        // the reverse.
        assertEquals(View.VISIBLE, viewer.delete.getVisibility());
        assertEquals(View.GONE, viewer.ivPlay.getVisibility());

        // Prev from b loads c, the second load of this test, so the count must reach exactly 2.
        viewer.prev.performClick();
        pumpUntil(viewer, () -> loaded() == 2);
        assertEquals(newest.getPath(), shown(viewer));
        idle(600);
        viewer.prev.performClick();
        // At position 0, prev loads nothing and only raises this toast, which is why no load is
        // waited for here.
        assertEquals("已经是第一张图片了！", ShadowToast.getTextOfLatestToast());
        idle(600);
        // Next from c loads b (count 3) and then a (count 4), and a is item 2 of the global photo
        // list.
        viewer.next.performClick();
        pumpUntil(viewer, () -> loaded() == 3);
        idle(600);
        viewer.next.performClick();
        pumpUntil(viewer, () -> loaded() == 4);
        assertEquals(GlobalInfo.getInstance().getLocalPhotoList().get(2).getFilePath(), shown(viewer));

        viewer.tvEdit.performClick();   // edits the photo shown, not the one opened
        // The editor is started with the shown file's path in the "path" extra.
        assertEquals(shown(viewer), nextStartedIntent().getStringExtra("path"));
    }

    @Test
    public void aVideoPlaysPausesReplaysAndEditOpensTheEditor() throws Exception {
        everySourcePlays();
        File clip = video("20240101_120000.mp4", 0);
        PanoramaPlayerActivityV2 viewer = view(1, 0);
        assertEquals(clip.getPath(), shown(viewer));
        // For a video the player is given a VideoPlugin rather than a picture plugin.
        assertTrue(viewer.panoramaPlayer.getPlugin() instanceof VideoPlugin);
        assertEquals(View.VISIBLE, viewer.ivPlay.getVisibility());
        assertEquals(View.GONE, viewer.delete.getVisibility());

        // The first click swaps the icon to the play arrow, and the second swaps it back to pause.
        viewer.ivPlay.performClick();
        assertEquals(R.drawable.ic_play_arrow_white, shadowOf(viewer.ivPlay.getDrawable()).getCreatedFromResId());
        viewer.ivPlay.performClick();
        assertEquals(R.drawable.ic_pause_white, shadowOf(viewer.ivPlay.getDrawable()).getCreatedFromResId());

        viewer.btnViewMode.performClick();
        choose("小行星○");
        // The angles are set by hand before replay; after the reload the view mode and these three
        // values must survive, each within 0.01.
        viewer.panoramaPlayer.setCurrentGestureData(new float[]{70, 30, 10});
        viewer.btnReplay.performClick();
        pumpUntil(viewer, () -> loaded() == 2);
        assertEquals(PanoViewMode.LITTLEPLANET, viewer.panoramaPlayer.getCurrentPanoViewMode());
        assertArrayEquals(new float[]{70, 30, 10}, viewer.panoramaPlayer.getCurrentGesturedata(), 0.01f);

        viewer.tvEdit.performClick();
        Intent edit = nextStartedIntent();
        // For a video, edit opens VideoCutActivity with the clip's path.
        assertEquals(VideoCutActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(clip.getPath(), edit.getStringExtra("path"));
    }

    @Test
    public void menusDoWhatTheySayAndAreKeptForTheNextView() throws Exception {
        photo("a.jpg", 0x808080, 0);
        PanoramaPlayerActivityV2 viewer = view(0, 0);
        // The shadow exposes the reverse and auto-rotate flags, which are read from it below.
        ShadowPanoPlayer engine = Shadow.extract(viewer.panoramaPlayer);

        viewer.btnViewMode.performClick();
        choose("鱼眼○");
        assertEquals(PanoViewMode.FISHEYE, viewer.panoramaPlayer.getCurrentPanoViewMode());
        assertEquals("鱼眼", viewer.btnViewMode.getText().toString());
        // Fish-eye is also stored app-wide as play mode 2.
        assertEquals(2, PanoramaApp.getPlayMode());

        idle(600);
        viewer.btnChooseSwitch.performClick();
        // Each switch entry is picked by its label in the off state, and picking it turns that
        // setting on, as the assertions after each choice show.
        choose("陀螺仪：关");
        assertTrue(viewer.ppSurfaceView.getGyroEnable());
        idle(600);
        viewer.btnChooseSwitch.performClick();
        choose("翻转：关");
        assertTrue(engine.isReverse());
        idle(600);
        viewer.btnChooseSwitch.performClick();
        choose("自动旋转：关");
        assertTrue(engine.isAutoRotate());
        // Destroyed by hand because the next view() replaces controller, and close() would only
        // tear down the newer viewer.
        controller.pause().stop().destroy();

        viewer = view(0, 0);   // the next view starts as the user left the last one
        engine = Shadow.extract(viewer.panoramaPlayer);
        assertEquals(PanoViewMode.FISHEYE, viewer.panoramaPlayer.getCurrentPanoViewMode());
        assertTrue(viewer.ppSurfaceView.getGyroEnable());
        assertTrue(engine.isReverse() && engine.isAutoRotate());
    }

    @Test
    public void deleteAsksAndRemovesTheFileShown() throws Exception {
        // b (third argument 0) is listed first and a second; view(0, 0) opens b, and next then
        // moves to a.
        File first = photo("b.jpg", 0x808080, 0);
        File second = photo("a.jpg", 0x808080, 30);
        PanoramaPlayerActivityV2 viewer = view(0, 0);
        viewer.next.performClick();
        pumpUntil(viewer, () -> loaded() == 2);

        // The confirmation's positive button is the cancel choice, so the file must still exist
        // afterwards.
        viewer.delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 取消
        assertTrue(second.exists());
        idle(600);
        viewer.delete.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 删除
        // Confirming the delete finishes the viewer, and pumping until it is finishing lets the
        // deletion complete first.
        pumpUntil(viewer, viewer::isFinishing);

        assertFalse(second.exists());
        assertTrue(first.exists());
        // Only b is left in the global photo list, and it is the same file.
        assertEquals(1, GlobalInfo.getInstance().getLocalPhotoList().size());
        assertEquals(first, GlobalInfo.getInstance().getLocalPhotoList().get(0).file);
    }

    @Test
    public void controlsHideAfterThreeSecondsAndATapBringsThemBack() throws Exception {
        photo("a.jpg", 0x808080, 0);
        PanoramaPlayerActivityV2 viewer = view(0, 0);
        assertEquals(View.VISIBLE, viewer.localPbBottomLayout.getVisibility());
        Thread.sleep(3100);   // the viewer's own timer
        idle(0);
        // After the timer both the bottom bar and the back button are INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, viewer.localPbBottomLayout.getVisibility());
        assertEquals(View.INVISIBLE, viewer.back.getVisibility());

        // The tap goes to the player's GL view as a down and an up at the same point, 50 ms apart.
        View gl = viewer.ppSurfaceView.getGLSurfaceView();
        long time = SystemClock.uptimeMillis();
        gl.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, 500, 0));
        gl.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 500, 500, 0));
        idle(0);
        assertEquals(View.VISIBLE, viewer.localPbBottomLayout.getVisibility());
    }

    @Test
    public void turnUpAndDownTiltTheView() throws Exception {
        photo("a.jpg", 0x808080, 0);
        PanoramaPlayerActivityV2 viewer = view(0, 0);
        // Index 2 of the gesture data is the tilt compared here: turnUp must raise it, and
        // turnDown must then lower it below the raised value.
        float level = viewer.panoramaPlayer.getCurrentGesturedata()[2];
        viewer.turnUp.performClick();
        assertEquals("向上翻转", ShadowToast.getTextOfLatestToast());
        float up = settle(viewer);
        assertTrue(up + " after " + level, up > level);
        viewer.turnDown.performClick();
        assertTrue(settle(viewer) < up);
    }

    /**
     * Frames until the swipe, which runs on its own thread one touch each time the main thread
     * takes it, has lifted its finger and the view has then stood still for 10 of them (its swing
     * has died down). As on a phone, a frame is drawn after each touch: the player turns by the
     * last move before a frame. Returns the tilt.
     */
    static float settle(PanoramaPlayerActivityV2 viewer) throws InterruptedException {
        // The window callback is wrapped so that every touch the swipe dispatches draws a frame
        // right after it, and any ACTION_UP marks the swipe as lifted.
        Window window = viewer.getWindow();
        boolean[] lifted = {false};
        window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                boolean handled = super.dispatchTouchEvent(event);
                viewer.panoramaPlayer.onDrawFrame(null);
                lifted[0] |= event.getActionMasked() == MotionEvent.ACTION_UP;
                return handled;
            }
        });
        // last[0] holds the previous tilt and last[1] holds how many readings in a row have
        // matched it. NaN never equals anything, so the first reading always starts the count at
        // 0.
        float[] last = {Float.NaN, 0};
        pumpUntil(viewer, () -> {
            float tilt = viewer.panoramaPlayer.getCurrentGesturedata()[2];
            // For example, readings 12.0, 12.0, 12.0 give counts 0, 1, 2; ten unchanged readings
            // after the lift end the wait.
            last[1] = tilt == last[0] ? last[1] + 1 : 0;
            last[0] = tilt;
            return lifted[0] && last[1] >= 10;
        });
        return last[0];
    }

    /** Job 3: screen recording from the viewer. */
    @Test
    public void recordAsksForTheConsentAndLeavesAnMp4ScannedIntoTheMediaStore() throws Exception {
        photo("a.jpg", 0x808080, 0);
        // The SD recording setting is stored before the viewer opens.
        SPUtils.getInstance(SettingRecordDialog.SP).put(SettingRecordDialog.KEY_RECORD, SettingRecordDialog.RecordType.SD.ordinal());
        File recording = record(view(0, 0));

        // the screen at SD's size (a third of 1080x2340), and the microphone
        List<String> streams = Arrays.asList(Album.probe(recording).split("\n"));
        // The probe gives one line per stream, starting with codec, width and height. SD is
        // 360x780, a third of the 1080x2340 screen that the xxhdpi qualifiers give (360 dp x 3 =
        // 1080 px).
        assertTrue(streams.toString(), streams.stream().anyMatch(stream -> stream.startsWith("h264,360,780,")));
        assertTrue(streams.toString(), streams.stream().anyMatch(stream -> stream.startsWith("aac,")));
        // The finished recording's path was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(recording.getPath()));
    }

    /**
     * Records the screen from the viewer as the user does (record, the capture consent, some
     * frames, record again); returns the MP4 that the service leaves in the album.
     */
    static File record(PanoramaPlayerActivityV2 viewer) throws InterruptedException {
        viewer.txtRecord.performClick();
        // The record button asks for capture consent with an activity started for result,
        // addressed to the system UI package.
        Intent consent = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals("com.android.systemui", consent.getComponent().getPackageName());
        // The result carries a Binder under the media projection extra key, standing for the
        // granted consent.
        Bundle token = new Bundle();
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(viewer).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtras(token));
        assertEquals("开始录屏", ShadowToast.getTextOfLatestToast());

        // The service is not run by itself here: it is built from the intent the viewer started,
        // and its start command is run by hand with flags 0 and start id 1.
        Intent start = shadowOf(viewer.getApplication()).getNextStartedService();
        long started = System.nanoTime();
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class, start).create().startCommand(0, 1);
        // until the encoders' first output has started the MP4, then a second more
        until(() -> ReflectionHelpers.<Boolean>getField(service.get(), "isMuxerStarted"));
        long sampled = System.nanoTime();
        Thread.sleep(1000);
        idle(600);
        viewer.txtRecord.performClick();
        // The second record click stops the service.
        assertEquals(ScreenRecordService.class.getName(), shadowOf(viewer.getApplication()).getNextStoppedService().getComponent().getClassName());
        long stopped = System.nanoTime();
        // Destroying the service runs its teardown, which leaves the MP4 in the album.
        service.destroy();

        // Matches names of eight digits, an underscore, six digits and _RECORD.mp4; exactly one
        // such file must exist.
        File[] records = Album.folder().listFiles((dir, name) -> name.matches("\\d{8}_\\d{6}_RECORD\\.mp4"));
        assertEquals(1, records.length);
        // each track as long as the recording: at least from the MP4's start to the stop, at most from the service's start
        Clips.assertTracksLast(records[0], (stopped - sampled) / 1e9 - 0.5, (stopped - started) / 1e9 + 0.5);
        return records[0];
    }
}
