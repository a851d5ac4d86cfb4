/*
 * Tests the screen recording kit through the process-wide ScreenRecordManager.INSTANCE and
 * ScreenRecordService under Robolectric. A listener appends state, progress and error events to a
 * synchronized list and keeps the completed file in a volatile field. The recording test calls
 * init, captures the service intent that init sends, starts the service by hand and grants screen
 * capture through PermissionsActivity. It then waits until the muxer holds samples and records for
 * three seconds. The other tests send a stop broadcast to a fresh service and check how records
 * are listed and renamed in a folder of prepared files.
 */
package com.huawei.hms.videoeditor.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.videoeditor.screenrecord.data.HVERecordFile;
import com.huawei.hms.videoeditor.screenrecord.enums.HVEErrorCode;
import com.huawei.hms.videoeditor.screenrecord.enums.HVEOrientationMode;
import com.huawei.hms.videoeditor.screenrecord.enums.HVERecordState;
import com.huawei.hms.videoeditor.screenrecord.enums.HVEResolutionMode;
import com.huawei.hms.videoeditor.screenrecord.files.ScreenRecordManager;
import com.huawei.hms.videoeditor.screenrecord.service.ScreenRecordService;
import com.huawei.hms.videoeditor.screenrecord.ui.PermissionsActivity;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.Clips;
import com.sydanix.mobilecam.Phone;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The kit's manager is one object for the process, which init sets up once: the recording comes first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreenRecordKitTest {
    /**
     * Synchronized because listener calls may come from the service's threads while the test
     * thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile so the test thread, polling through Phone.until, sees a file set on another thread.
     */
    private volatile HVERecordFile completed;

    private final HVERecordListener listener = new HVERecordListener() {
        @Override
        public void onRecordError(HVEErrorCode errorCode, String message) {
            events.add("error " + errorCode);
        }

        @Override
        public void onRecordStateChange(HVERecordState state) {
            events.add(state.name());
        }

        @Override
        public void onRecordComplete(HVERecordFile file) {
            completed = file;
        }

        @Override
        public void onRecordProgress(int seconds) {
            events.add("progress " + seconds);
        }
    };

    /** Job 1: a recording made, listed, renamed and deleted; the next start asks for a new grant. */
    @Test
    public void recordsTheScreenAndTheMicrophoneIntoAnMp4() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting audio and storage up front leaves the screen capture consent as the only
        // request on the first start.
        Phone.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers free blocks for external storage, so a free-space query on that path sees
        // room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ScreenRecordManager manager = ScreenRecordManager.INSTANCE;
        manager.init(app, listener);
        // init is expected to have started the service; Robolectric does not run it, so the
        // captured intent is used to build and start it by hand.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class, start).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScreenRecordService.class);
        // Makes ActivityManager report the service as running.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        manager.setConfiguration(new HVERecordConfiguration.Builder().setOrientationMode(HVEOrientationMode.PORTRAIT)
                .setResolutionMode(HVEResolutionMode.RES_480P).build());

        // The time before startRecord sets the upper bound on the track length; the time after the
        // first samples sets the lower bound.
        long started = System.nanoTime();
        manager.startRecord();
        grantScreenCapture();
        // 110 is the id the test expects on the service's foreground notification.
        assertEquals(110, shadowOf(service.get()).getLastForegroundNotificationId());
        awaitSampleOfEachTrack(service.get());
        long sampled = System.nanoTime();
        // Each second passes on the looper's clock and on the wall clock, because the encoders run
        // in real time; this yields progress reports 0 to 3.
        for (int second = 0; second < 3; second++) {
            Phone.idle(1000);
            Thread.sleep(1000);   // the recording's length on the wall clock
        }
        manager.stopRecord();
        long stopped = System.nanoTime();
        Phone.until(20000, () -> completed);

        // STOP is expected twice after the last progress report.
        assertEquals(List.of("START", "progress 0", "progress 1", "progress 2", "progress 3", "STOP", "STOP"), events);
        assertNotNull(completed);
        File mp4 = new File(completed.getUri().getPath());
        assertTrue(completed.getDuration() > 0);
        String streams = Album.probe(mp4);
        // The first line is the video stream, 480 wide and 1040 high: 1040 = 480 x 780 / 360, the
        // width of 480 at the screen's 360x780 dp shape.
        assertTrue(streams, streams.startsWith("h264,480,1040,"));
        // A later line starting with aac is the audio track.
        assertTrue(streams, streams.contains("\naac,"));
        // each track as long as the recording: at least from the first samples to the stop, at most from the start
        Clips.assertTracksLast(mp4, (stopped - sampled) / 1e9 - 0.5, (stopped - started) / 1e9 + 0.5);
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        List<HVERecordFile> records = manager.getRecordFiles(null);
        assertEquals(1, records.size());
        // The listing finds the file just completed under the same name.
        assertEquals(completed.getName(), records.get(0).getName());
        HVERecordFile renamed = manager.renameRecord(records.get(0), "clip");
        assertEquals("clip", renamed.getName());
        assertEquals("clip", manager.getRecordFiles(null).get(0).getName());
        // After the delete, a fresh listing no longer shows the file.
        assertTrue(manager.deleteRecord(renamed));
        assertTrue(manager.getRecordFiles(null).isEmpty());

        events.clear();
        manager.startRecord();
        Phone.idle(100);
        assertEquals(PermissionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No events: the second start reports nothing while it waits for a new grant.
        assertTrue(events.toString(), events.isEmpty());
    }

    private static String names(List<HVERecordFile> records) {
        List<String> names = new ArrayList<>();
        for (HVERecordFile record : records) {
            names.add(record.getName());
        }
        return names.toString();
    }

    /** A stop (1010) that comes before any recording in the service is taken without a crash. */
    @Test
    public void stopBeforeAnyRecordingKeepsTheServiceUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Built without an intent from the manager, so the service has no recording when the stop
        // arrives.
        Robolectric.buildService(ScreenRecordService.class).create().startCommand(0, 1);
        // The service takes commands as local broadcasts that carry an action id extra.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("APP_BROADCAST").putExtra("APP_BROADCAST_ACTION_ID", 1010));
        // Runs the main looper so the receiver has handled the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenRecordService.Companion.isRecording());
    }

    /** The record list, newest first, drops empty files and the one being recorded; a rename to a taken name gets a number, one with a "/" none. */
    @Test
    public void theRecordListDropsEmptyFilesAndRenamesKeepNamesApart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenRecordManager manager = ScreenRecordManager.INSTANCE;
        manager.init(app, listener);
        File dir = new File(app.getFilesDir(), "records");
        dir.mkdirs();
        Clips.video(dir, "clip.mp4", 1);
        // take.mp4 gets a modification time one second ahead, so it sorts first as the newest.
        Clips.video(dir, "take.mp4", 1).setLastModified(System.currentTimeMillis() + 1000);
        File empty = new File(dir, "empty.mp4");
        empty.createNewFile();

        List<HVERecordFile> records = manager.getRecordFiles(dir);
        assertEquals("[take, clip]", names(records));
        // Listing deletes the zero-length file from disk as well as leaving it out of the list.
        assertFalse(empty.exists());
        ScreenRecordService.Companion.setRecording(true);   // the newest file is the one being written
        // With recording set, the newest file is left out; the flag is a shared static, so it is
        // cleared again straight after.
        assertEquals("[clip]", names(manager.getRecordFiles(dir)));
        ScreenRecordService.Companion.setRecording(false);
        // A name containing a slash is refused, and the record keeps the name take.
        assertEquals("take", manager.renameRecord(records.get(0), "a/b").getName());
        // clip is already taken by clip.mp4, so renaming take to clip yields clip(1), as the name
        // and as the file clip(1).mp4.
        assertEquals("clip(1)", manager.renameRecord(records.get(0), "clip").getName());
        assertTrue(new File(dir, "clip(1).mp4").exists());
    }

    /** Until the MP4 has a sample of each track: the encoders run in real time, on their own threads. */
    private static void awaitSampleOfEachTrack(ScreenRecordService service) {
        // Reads private fields by reflection: the service's mediaMuxer wrapper, the muxer inside
        // it and that muxer's shadow, which keeps tracks that each hold a samples byte stream.
        Object wrapper = ReflectionHelpers.getField(service, "mediaMuxer");
        Object muxer = Shadow.extract(ReflectionHelpers.getField(wrapper, "muxer"));
        Phone.until(20000, () -> {
            // Holds the wrapper's monitor while checking, so the read is ordered with any writer
            // that locks the same object.
            synchronized (wrapper) {
                List<?> tracks = ReflectionHelpers.getField(muxer, "tracks");
                // Both tracks must exist, and each must hold at least one byte of sample data.
                return tracks.size() == 2 && tracks.stream().noneMatch(track -> ((ByteArrayOutputStream) ReflectionHelpers.getField(track, "samples")).size() == 0);
            }
        });
    }

    /** The user's consent to the screen capture, which the kit's PermissionsActivity asks for. */
    private static void grantScreenCapture() {
        Phone.idle(100);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        // setup takes the activity through create, start and resume, after which it has asked for
        // the capture.
        ActivityController<PermissionsActivity> consent = Robolectric.buildActivity(PermissionsActivity.class, ask).setup();
        Intent capture = shadowOf(consent.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.android.systemui", capture.getComponent().getPackageName());
        Bundle token = new Bundle();
        // Puts a Binder under the projection extra key, the place a capture result carries its
        // token.
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(consent.get()).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtras(token));
        // The activity finishes once it has the result, and idling the main looper lets the
        // service begin recording.
        assertTrue(consent.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenRecordService.Companion.isRecording());
    }
}
