/*
 * Drives the video editor through Robolectric the way a user would. setUp writes a clip into the
 * album folder, and edit() walks from the album to the viewer and its Edit button to open the
 * editor. Each test then uses one tool and checks the file it writes through the Clips helpers,
 * which report length, stream list and volume. Every helper that clicks then idles the main looper
 * so posted work runs, and play() calls the renderer's callbacks itself. Results are always read
 * from the newest file ending in cut.MP4 under the temp download path, so each step must finish
 * writing before the next lookup.
 */
package com.sydanix.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.ui.activity.LocalMultiPbActivity;
import com.lannotix.mobilecam.ui.popupwindow.MusicListPopupWindow;
import com.lannotix.mobilecam.utils.StorageUtil;
import com.player.panoplayer.plugin.VideoPlugin;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.Clips;
import com.sydanix.mobilecam.Gallery;
import com.sydanix.mobilecam.Phone;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCutActivityTest {
    /**
     * The app's own storage root, so paths built from it match the ones the activity writes and
     * reads.
     */
    private File root;
    private File clip;

    @Before
    public void setUp() throws Exception {
        root = new File(StorageUtil.getRootPath(RuntimeEnvironment.getApplication()));
        clip = Clips.video(new File(root, "DCIM/SYDANIX"), "20240101_120000.MP4", 6);
        // Moving the modified time a minute ahead keeps this clip the newest, even after the merge
        // tests add clips with the current time, and edit() relies on that when it taps the
        // album's first item.
        clip.setLastModified(System.currentTimeMillis() + 60000);
        Clips.playerKnowsLengths();
    }

    /** The user's way to the editor: the album's newest video, the viewer, Edit. */
    private VideoCutActivity edit() throws InterruptedException {
        LocalMultiPbActivity album = Album.open();
        Album.tab(album, 1);
        Album.tap(album, 0);
        PanoramaPlayerActivityV2 viewer = Robolectric.buildActivity(PanoramaPlayerActivityV2.class, Phone.started(PanoramaPlayerActivityV2.class, 0)).setup().get();
        // Edit only records a started intent; open() builds the editor from it.
        viewer.tvEdit.performClick();
        return open(Phone.started(VideoCutActivity.class, 0));
    }

    /**
     * Builds the editor, gives its renderer a 1280x720 surface and lets a second of playback run,
     * so a test starts with a player plugin attached and the cursor moved off the start.
     */
    private VideoCutActivity open(Intent intent) throws InterruptedException {
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        // Created comes before changed, the order a real surface reports them in.
        activity.ppSurfaceView.getRender().onSurfaceCreated(null, null);
        activity.ppSurfaceView.getRender().onSurfaceChanged(null, 1280, 720);
        play(activity, 1000);
        return activity;
    }

    /** Lets ms pass, with the video's frames arriving as on a phone. */
    private static void play(VideoCutActivity activity, int ms) throws InterruptedException {
        // Works in 40 ms slices, so 1000 ms gives 25 rounds, each advancing the looper clock,
        // drawing a frame and then announcing a new frame to the decoder.
        for (int t = 0; t < ms; t += 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            activity.ppSurfaceView.getRender().onDrawFrame(null);
            Object plugin = activity.ppSurfaceView.getRender().getPlugin();
            // The decoder is read from the plugin's private mDecoder field and is null until the
            // plugin has one, so early rounds only draw.
            Object decoder = plugin == null ? null : ReflectionHelpers.getField(plugin, "mDecoder");
            if (decoder != null) {
                ((SurfaceTexture.OnFrameAvailableListener) decoder).onFrameAvailable(null);
            }
            // A short real sleep gives threads outside the looper time to run between frames.
            Thread.sleep(5);
        }
    }

    /** Drags the range bar nearest to from (a fraction of the timeline) to to. */
    private static void drag(VideoCutActivity activity, float from, float to) {
        // Events go straight to the progress view and x is scaled by its width, so 0 and 1 hit its
        // two ends; y is a fixed 10 px.
        View bars = activity.videoEditView.videoEditProgressView;
        long time = SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from * bars.getWidth(), 10, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, to * bars.getWidth(), 10, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, to * bars.getWidth(), 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the range from left to right (fractions of the timeline) with the bars. */
    private static void range(VideoCutActivity activity, float left, float right) {
        // Each bar is taken from the end it starts at, right first, so for {1/4, 3/4} the right
        // bar goes from 1 to 3/4 and the left from 0 to 1/4.
        drag(activity, 0, 0);
        drag(activity, 1, right);
        drag(activity, 0, left);
    }

    /** A range tool's confirm: the edit's working file, after the success popup came up. */
    private File confirm(VideoCutActivity activity) {
        activity.tvSure.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Asserting the success popup is up before the file is read stops the test on a failed
        // edit instead of reading an older working file.
        popupView(com.sydanix.mobilecam.R.id.tv_sure);
        return newestWorkingFile();
    }

    /** A view of the popup on screen. */
    private static View popupView(int id) {
        // The most recent popup is the one checked, so a list popup shown earlier cannot satisfy
        // the assertion once a newer popup has closed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /** Taps the view id in the row of the popup's list that shows name. */
    private static void tapRow(String name, int id) {
        RecyclerView list = (RecyclerView) popupView(com.sydanix.mobilecam.R.id.rv_video);
        // Idling first lets the list lay out its rows before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(com.sydanix.mobilecam.R.id.tv_name);
            // Only visible labels count; the first match is tapped and the search stops, and no
            // match fails with the name.
            if (label.getVisibility() == View.VISIBLE && name.contentEquals(label.getText())) {
                row.findViewById(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits for the success popup of an edit that runs in the background. */
    private static void waitForSuccess() throws InterruptedException {
        // Polls for up to 30 s of real time, idling every 50 ms; the success popup is told apart
        // from the list popups by having tv_cancel and no rv_video.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup.isShowing() && popup.getContentView().findViewById(com.sydanix.mobilecam.R.id.tv_cancel) != null
                    && popup.getContentView().findViewById(com.sydanix.mobilecam.R.id.rv_video) == null) {
                return;
            }
        }
        // The latest toast goes into the failure message, since a failed edit shows one, as the
        // silent-clip merge test checks.
        throw new AssertionError("no success popup; toast: " + toast());
    }

    /** The text of the latest toast (the app's toasts show it in their own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private File newestWorkingFile() {
        // Only cut.MP4 files count and the latest by modified time wins; with no match, get()
        // throws NoSuchElementException.
        File[] files = new File(root, AppInfo.TEMP_DOWNLOAD_PATH).listFiles((dir, name) -> name.endsWith("cut.MP4"));
        return Arrays.stream(files).max(Comparator.comparing(File::lastModified)).get();
    }

    @Test
    public void trimKeepsTheChosenRange() throws Exception {
        VideoCutActivity activity = edit();
        // One second of play() must have left a video plugin on the renderer.
        assertTrue(activity.ppSurfaceView.getRender().getPlugin() instanceof VideoPlugin);
        // Child 1 of the edit view is the moving cursor; after the second of play its translation
        // must be past 0.
        View cursor = activity.videoEditView.getChildAt(1);
        assertTrue(cursor.getTranslationX() > 0);

        activity.findViewById(com.sydanix.mobilecam.R.id.ll_select_time_range).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.llCut.getVisibility());
        // Right bar from the end to 3/4, then left bar from 0 to 1/4, keeping the middle half.
        drag(activity, 1f, 3 / 4f);
        drag(activity, 0, 1 / 4f);
        activity.tvSure.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File cut = newestWorkingFile();
        double seconds = Clips.seconds(cut);
        assertEquals("video,audio", Clips.streams(cut));
        // For the middle half, 6.1 × (3/4 − 1/4) = 3.05 s, allowed 0.1 s either way.
        assertEquals(6.1 / 2, seconds, 0.1);

        // OK in the success popup goes on to the next step, whose Edit opens the editor with Save
        popupView(com.sydanix.mobilecam.R.id.tv_sure).performClick();
        Intent next = Phone.started(VideoCutPicFrameSecondActivity.class, 0);
        assertEquals(cut.getPath(), next.getStringExtra("path"));
        VideoCutPicFrameSecondActivity step = Robolectric.buildActivity(VideoCutPicFrameSecondActivity.class, next).setup().get();
        step.findViewById(com.sydanix.mobilecam.R.id.tv_edit).performClick();
        // The editor opened from the next step is the one that shows Save.
        VideoCutActivity editor = open(Phone.started(VideoCutActivity.class, 0));
        assertEquals(View.VISIBLE, editor.llSave.getVisibility());

        editor.llSave.performClick();
        Intent saved = Phone.started(VideoCutPicFrameSecondActivity.class, 20000);
        // Saving moves on without offering another save, and the copy lands in the album folder
        // with the cut's length.
        assertFalse(saved.getBooleanExtra("canSaveFile", true));
        File copy = new File(saved.getStringExtra("path"));
        assertEquals(new File(root, "DCIM/SYDANIX"), copy.getParentFile());
        assertEquals(seconds, Clips.seconds(copy), 0.01);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The copy is handed to the media scanner and the working cut is deleted.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        assertFalse(cut.exists());
    }

    @Test
    public void removeCutsAHeadATailOrAMiddleAndCancelKeepsTheOriginal() throws Exception {
        VideoCutActivity activity = edit();
        // The original's measured length, the base every expected result is taken from.
        double length = Clips.seconds(clip);
        View remove = activity.findViewById(com.sydanix.mobilecam.R.id.ll_remove);
        // A head, a tail and a middle, as fractions of the timeline.
        float[][] ranges = {{0, 1 / 3f}, {2 / 3f, 1}, {1 / 4f, 3 / 4f}};
        for (float[] range : ranges) {
            remove.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            range(activity, range[0], range[1]);
            File left = confirm(activity);
            assertEquals("video,audio", Clips.streams(left));
            // The original minus 6.1 times the removed fraction, plus 0.1 when the range reaches
            // the end; for {1/4, 3/4} that is length − 3.05, and for {2/3, 1} it is length − 2.03
            // + 0.1.
            assertEquals(length - 6.1 * (range[1] - range[0]) + (range[1] == 1 ? 0.1 : 0), Clips.seconds(left), 0.15);
            // Cancel in the success popup: the next edit starts from the original again
            popupView(com.sydanix.mobilecam.R.id.tv_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void speedPlaysTheVideoFaster() throws Exception {
        VideoCutActivity activity = edit();
        activity.findViewById(com.sydanix.mobilecam.R.id.ll_speed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the slider's 3.5 of 5 is seven times as fast: a 4x pass, then 1.75x
        ((IndicatorSeekBar) popupView(com.sydanix.mobilecam.R.id.sb_single)).setProgress(3.5f);
        popupView(com.sydanix.mobilecam.R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the success popup is checked before the new working file is read.
        popupView(com.sydanix.mobilecam.R.id.tv_sure);
        File fast = newestWorkingFile();
        assertEquals("video,audio", Clips.streams(fast));
        // A seventh of the original's length, within 0.1 s.
        assertEquals(Clips.seconds(clip) / 7, Clips.seconds(fast), 0.1);
    }

    @Test
    public void mergeJoinsTheTickedClips() throws Exception {
        File album = clip.getParentFile();
        Clips.video(album, "20240101_120100.MP4", 2);
        // The space in this name checks that such a file still merges.
        Clips.video(album, "20240101 120200.MP4", 3);
        VideoCutActivity activity = edit();
        activity.findViewById(com.sydanix.mobilecam.R.id.ll_merge_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ticked 1 and 2, then 1 taken back: the other becomes 1, and the next one ticked 2
        tapRow("20240101_120100.MP4", com.sydanix.mobilecam.R.id.tv_check);
        tapRow("20240101 120200.MP4", com.sydanix.mobilecam.R.id.tv_check);
        tapRow("20240101_120100.MP4", com.sydanix.mobilecam.R.id.tv_check);
        tapRow("20240101_120000.MP4", com.sydanix.mobilecam.R.id.tv_check);
        popupView(com.sydanix.mobilecam.R.id.tv_sure).performClick();

        waitForSuccess();
        File merged = newestWorkingFile();
        assertEquals("video,audio", Clips.streams(merged));
        // The result is the ticked clips together; the 120100 clip was taken back and does not
        // count.
        assertEquals(9, Clips.seconds(merged), 0.15);
    }

    @Test
    public void mergeStopsAtAClipWithoutSound() throws Exception {
        // A clip without an audio stream, ticked second below.
        Clips.silentVideo(clip.getParentFile(), "20240101_120100.MP4", 2);
        VideoCutActivity activity = edit();
        activity.findViewById(com.sydanix.mobilecam.R.id.ll_merge_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow("20240101_120000.MP4", com.sydanix.mobilecam.R.id.tv_check);
        tapRow("20240101_120100.MP4", com.sydanix.mobilecam.R.id.tv_check);
        popupView(com.sydanix.mobilecam.R.id.tv_sure).performClick();

        // Waits up to 30000 for the latest toast to show the expected failure text.
        Phone.until(30000, () -> "操作失败".equals(toast()));
        // After the failure no popup stays open.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void musicFromThePhoneReplacesTheSound() throws Exception {
        // The list shows the part of the file name after the dash, which is why the row is matched
        // by it below.
        Gallery.songsOnPhone(Clips.song(new File(root, "Music"), "歌手-新 歌.mp3", 60));
        VideoCutActivity activity = edit();
        activity.findViewById(com.sydanix.mobilecam.R.id.ll_add_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow("新 歌.mp3", com.sydanix.mobilecam.R.id.iv_check);
        popupView(com.sydanix.mobilecam.R.id.tv_sure).performClick();

        waitForSuccess();
        File withMusic = newestWorkingFile();
        assertEquals("video,audio", Clips.streams(withMusic));
        assertEquals(Clips.seconds(clip), Clips.seconds(withMusic), 0.1);
        // A mean volume more than 20 below the original's shows the clip's own sound was replaced.
        assertTrue(Clips.meanVolume(withMusic) < Clips.meanVolume(clip) - 20);
    }

    @Test
    public void thePlayingSongMovesTheBarOnTheMainThreadAndStopsWithThePopup() throws Exception {
        Gallery.songsOnPhone(Clips.song(new File(root, "Music"), "歌手-歌.mp3", 60));
        VideoCutActivity activity = edit();
        View addMusic = activity.findViewById(com.sydanix.mobilecam.R.id.ll_add_music);
        addMusic.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow("歌.mp3", com.sydanix.mobilecam.R.id.iv_play);
        // The popup is read from the activity's private field to reach its player.
        MusicListPopupWindow popup = ReflectionHelpers.getField(activity, "musicListPopupWindow");
        // as on a phone, a released player throws
        shadowOf(popup.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        IndicatorSeekBar bar = (IndicatorSeekBar) popupView(com.sydanix.mobilecam.R.id.sb_single);

        // 3 s into the 60 s song, the timer's ticks reach the bar through the main looper only
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Real time lets the timer thread tick, yet the bar stays at 0 until the main looper runs
        // the posted updates.
        Thread.sleep(1200);
        assertEquals(0, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, bar.getProgress());

        // neither a tick while Cancel closes the popup nor a drag on the bar shown again touches the
        // released player
        popupView(com.sydanix.mobilecam.R.id.tv_cancel).performClick();
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        addMusic.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening shows the same bar, so the tap below reaches the popup whose player was
        // released.
        assertEquals(bar, popupView(com.sydanix.mobilecam.R.id.sb_single));
        long time = SystemClock.uptimeMillis();
        // A tap in the middle of the bar; with EMULATE any call on the released player would
        // throw, so reaching the end is the check.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
