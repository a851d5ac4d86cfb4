/*
 * Drives the demo PanoramaPlayerActivity under Robolectric through the PlayerTestKit helpers. Each
 * test opens the activity with a play tag and a path, then pumps main-looper tasks and GL frames
 * until the activity's log shows the wanted state. It then clicks buttons, taps dialog items by
 * label and checks both the player and the engine shadow. The tests use play tag 1 with a local
 * PNG, 2 with a video file, 3 with a tour XML given by file or HTTP URL, and 20 with no path.
 * Tests that need media call everySourcePlays first. close destroys whichever controller is live,
 * and expectError calls it between its cases.
 */
package com.lanlevan.PanoramaPlayerDemo;

import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.LOADED;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.LOADING;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.choose;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.engine;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.frame;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.logged;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.open;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer;
import com.player.panoplayer.enitity.PanoViewMode;
import com.player.panoplayer.plugin.ImagePlugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.sun.net.httpserver.HttpServer;
import com.sydanix.mobilecam.Phone;
import com.sydanix.mobilecam.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/** Job 3: the demo player plays what it was given, and its dialogs, replay and FOV label work. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until a test opens an activity; the closing-while-loading test nulls it after
     * destroying its own activity so close skips it.
     */
    private ActivityController<PanoramaPlayerActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns once LOADED has been logged at least once; the replay tests later wait for a count
     * of 2 to see the second load.
     */
    private PanoramaPlayerActivity play(int playTag, String path) throws InterruptedException {
        controller = open(playTag, path);
        pumpUntil(controller.get(), () -> logged(LOADED) > 0);
        return controller.get();
    }

    @Test
    public void playsTheChosenPicture() throws Exception {
        File picture = PlayerTestKit.png(folder.getRoot(), "room.png");
        PanoramaPlayerActivity activity = play(1, picture.getPath());

        // The first status change logged must be LOADING, so loading is reported before loaded.
        assertEquals(LOADING, ShadowLog.getLogsForTag("PanoramaPlayerActivity").stream()
                .filter(item -> item.msg.startsWith("onPanoPlayerStatusChanged")).findFirst().get().msg);
        assertArrayEquals(new String[]{picture.getPath()}, activity.panoramaPlayer.getCurrentPanoData().nodeImage.urls);
        assertTrue(activity.panoramaPlayer.getPlugin() instanceof ImagePlugin);
        // A still picture leaves the engine's calibration null.
        assertNull(engine(activity).getCalibration());
    }

    @Test
    public void viewModeDialogSetsEachMode() throws Exception {
        PanoramaPlayerActivity activity = play(1, PlayerTestKit.png(folder.getRoot(), "room.png").getPath());
        // Labels and modes pair by index, the last label going to DEF; the dialog is reopened each
        // round because choosing an item dismisses it, as the last assertion checks.
        String[] items = {"鱼眼", "2：1展开", "原始平面", "vr水平", "vr垂直", "小行星", "曲面", "3D", "全景"};
        PanoViewMode[] modes = {PanoViewMode.FISHEYE, PanoViewMode.FLAT, PanoViewMode.ORIGINAL, PanoViewMode.VR_HORIZONTAL,
                PanoViewMode.VR_VERTICAL, PanoViewMode.LITTLEPLANET, PanoViewMode.SPHERE, PanoViewMode.SPACE3D, PanoViewMode.DEF};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(R.id.btn_viewMode).performClick();
            choose(items[i]);
            assertEquals(modes[i], activity.panoramaPlayer.getCurrentPanoViewMode());
            // The engine receives the enum's mViewMode value, not the enum itself.
            assertEquals(modes[i].mViewMode, engine(activity).getViewMode());
            assertFalse(activity.menuDialogMode.isShowing());
        }
    }

    @Test
    public void switchesDialogTurnsEachSwitch() throws Exception {
        PlayerTestKit.everySourcePlays();
        File picture = PlayerTestKit.png(folder.getRoot(), "room.png");
        // One sphere scene with the picture and autoplaying background music; bg.mp3 is never
        // written, but everySourcePlays makes the media shadow accept it.
        File xml = PlayerTestKit.text(folder.getRoot(), "tour.xml", "<DetuVr><settings init='room'/><scenes>"
                + "<scene name='room'><image type='sphere' url='" + picture + "'/></scene></scenes>"
                + "<backgroundmusic url='" + folder.getRoot() + "/bg.mp3' isautoplay='true'/></DetuVr>");
        PanoramaPlayerActivity activity = play(3, "file:" + xml.getPath());
        assertEquals(AbsMusicPlayer.PlayerState.Playing, activity.panoramaPlayer.getScenesMusicPlayer().getPlayerState());

        // Each of these four switches starts on, so a single toggle must leave it off.
        switchItem(activity, "陀螺仪开关");
        assertFalse(activity.ppSurfaceView.getGyroEnable());
        switchItem(activity, "手势缩放开关");
        assertFalse(activity.ppSurfaceView.getZoomEnable());
        switchItem(activity, "手势移动开关");
        assertFalse(activity.ppSurfaceView.getGestureEnable());
        switchItem(activity, "陀螺仪手势共存开关");
        assertFalse(activity.ppSurfaceView.getGyroModeShouldMove());

        switchItem(activity, "自动播放开关");
        // Yaw is read before the frame; one frame with auto-rotate lowers it by 0.35, e.g. 10
        // becomes 9.65 within 0.001.
        float yaw = activity.panoramaPlayer.getCurrentGesturedata()[1];
        frame(activity);
        assertTrue(engine(activity).isAutoRotate());
        assertEquals(yaw - 0.35f, activity.panoramaPlayer.getCurrentGesturedata()[1], 0.001f);

        // Toggled twice to show it flips both ways; the music switch below does the same, Playing
        // to Pause and back.
        switchItem(activity, "翻转开关");
        assertTrue(engine(activity).isReverse());
        switchItem(activity, "翻转开关");
        assertFalse(engine(activity).isReverse());

        switchItem(activity, "背景音乐开关");
        assertEquals(AbsMusicPlayer.PlayerState.Pause, activity.panoramaPlayer.getScenesMusicPlayer().getPlayerState());
        switchItem(activity, "背景音乐开关");
        assertEquals(AbsMusicPlayer.PlayerState.Playing, activity.panoramaPlayer.getScenesMusicPlayer().getPlayerState());

        switchItem(activity, "点选开关");
        assertTrue(engine(activity).isPointSelecting());
        // Point selecting must reach both the engine and the scene's view data.
        assertTrue(activity.panoramaPlayer.getCurrentPanoData().nodeView.isPointSelecting);
    }

    /**
     * The switch dialog is reopened for every item.
     */
    private static void switchItem(PanoramaPlayerActivity activity, String item) {
        activity.findViewById(R.id.btn_chooseSwitch).performClick();
        choose(item);
    }

    @Test
    public void liteDecorDialogAddsMovesAndDeletesTheDecor() throws Exception {
        PanoramaPlayerActivity activity = play(1, PlayerTestKit.png(folder.getRoot(), "room.png").getPath());
        activity.findViewById(R.id.btn_liteDecor).performClick();
        // Later choices tap the latest dialog again without clicking the button; after two moves
        // the decor named smart sits at ath 30, atv 0.
        choose("添加");
        assertNotNull(engine(activity).getLiteDecor("smart"));
        choose("移动");
        choose("移动");
        assertEquals(30f, engine(activity).getLiteDecor("smart").ath, 0f);
        assertEquals(0f, engine(activity).getLiteDecor("smart").atv, 0f);
        choose("删除");
        assertNull(engine(activity).getLiteDecor("smart"));
    }

    @Test
    public void replayKeepsTheViewOfTheVideo() throws Exception {
        PlayerTestKit.everySourcePlays();
        // An empty file is enough, since everySourcePlays makes the media shadow treat any source
        // as a one-minute clip.
        File clip = folder.newFile("clip.mp4");
        PanoramaPlayerActivity activity = play(2, clip.getPath());
        assertTrue(activity.panoramaPlayer.getPlugin() instanceof VideoPlugin);
        activity.findViewById(R.id.btn_viewMode).performClick();
        choose("小行星");
        // View mode and gesture data are set after the first load; replay must carry both over.
        activity.panoramaPlayer.setCurrentGestureData(new float[]{70, 30, 10});

        activity.findViewById(R.id.btn_replay).performClick();
        // The second LOADED is the one caused by replay.
        pumpUntil(activity, () -> logged(LOADED) == 2);

        assertEquals(PanoViewMode.LITTLEPLANET, activity.panoramaPlayer.getCurrentPanoViewMode());
        assertEquals(PanoViewMode.LITTLEPLANET.mViewMode, engine(activity).getViewMode());
        assertArrayEquals(new float[]{70, 30, 10}, activity.panoramaPlayer.getCurrentGesturedata(), 0.01f);
    }

    @Test
    public void replayRestartsTheNetworkVideo() throws Exception {
        PlayerTestKit.everySourcePlays();
        // Play tag 20 needs no path; the URLs read before replay must equal those after it.
        PanoramaPlayerActivity activity = play(20, null);
        assertTrue(activity.panoramaPlayer.getPlugin() instanceof VideoPlugin);
        String[] urls = activity.panoramaPlayer.getCurrentPanoData().nodeImage.urls;

        activity.findViewById(R.id.btn_replay).performClick();
        pumpUntil(activity, () -> logged(LOADED) == 2);

        assertArrayEquals(urls, activity.panoramaPlayer.getCurrentPanoData().nodeImage.urls);
    }

    @Test
    public void closingWhileTheTourLoadsPlaysNothing() throws Exception {
        File picture = PlayerTestKit.png(folder.getRoot(), "room.png");
        byte[] tour = ("<DetuVr><settings init='room'/><scenes><scene name='room'><image type='sphere' url='"
                + picture + "'/></scene></scenes></DetuVr>").getBytes("UTF-8");
        // The server holds its response until the latch is released, so the tour only arrives
        // after the activity is destroyed.
        CountDownLatch closed = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, tour.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(tour);
            }
        });
        server.start();
        try {
            controller = open(3, "http://" + PlayerTestKit.host(server) + "/tour.xml");
            // The activity is kept past destroy so its player can be inspected afterwards.
            PanoramaPlayerActivity activity = controller.get();
            controller.pause().stop().destroy();
            // Nulled so close in @After does not destroy it a second time.
            controller = null;
            closed.countDown();

            // After the tour is parsed, the 200 ms sleep and the idle give any work posted to the
            // main thread a chance to run before asserting that nothing was set up.
            Phone.until(() -> logged("onPanoPlayerConfigLoaded: finish!") > 0);   // the tour is parsed
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(activity.panoramaPlayer.getManagerData());
            assertNull(activity.panoramaPlayer.getHotspotManager());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fovLabelFollowsThePinch() throws Exception {
        PanoramaPlayerActivity activity = play(1, PlayerTestKit.png(folder.getRoot(), "room.png").getPath());
        View view = activity.ppSurfaceView.getGLSurfaceView();
        long time = SystemClock.uptimeMillis();
        // First finger at (500,500); the second pointer's index 1 is shifted into the action;
        // moving from 400 px apart to 300 brings the fingers a quarter closer.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, 500, 0));
        view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400));
        view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_MOVE, 400));
        view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_MOVE, 300));
        frame(activity);

        TextView label = activity.findViewById(R.id.tv_fov);
        // The label changes on the main looper, so it is polled with frames until it reads
        // fov:100.0.
        pumpUntil(activity, () -> "fov:100.0".equals(String.valueOf(label.getText())));
    }

    /** Two fingers on a line, distance px apart. */
    private static MotionEvent fingers(long time, int action, float distance) {
        // Pointer ids 0 and 1 at y 500, x at 500 and 500 plus distance, e.g. 300 gives 500 and
        // 800.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = 500 + i * distance;
            coords[i].y = 500;
        }
        // Two pointers; meta and button state 0, x and y precision 1, device id, edge flags,
        // source and flags 0.
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void playReportsWhatCannotBePlayed() throws Exception {
        // A valid document whose scene list is empty.
        PlayerTestKit.text(folder.getRoot(), "empty.xml", "<DetuVr><settings init='room'/><scenes/></DetuVr>");
        HttpServer server = PlayerTestKit.serve(folder.getRoot());
        try {
            // Missing image, empty scene list, and gone.xml, for which the kit's server answers
            // 404 with an empty body, each give a different error message.
            expectError(1, new File(folder.getRoot(), "missing.png").getPath(), "onPanoPlayerError: IMAGE LOAD ERROR");
            expectError(3, "http://" + PlayerTestKit.host(server) + "/empty.xml", "onPanoPlayerError: PANORAMALIST IS EMPTY!");
            expectError(3, "http://" + PlayerTestKit.host(server) + "/gone.xml", "onPanoPlayerError: PLAY MANAGER DATA IS EMPTY");
        } finally {
            server.stop(0);
        }
    }

    /**
     * close destroys the previous case's activity; logged counts over the whole test's log, so
     * each case needs a distinct message and no case may ever log LOADED.
     */
    private void expectError(int playTag, String path, String error) throws InterruptedException {
        close();
        controller = open(playTag, path);
        pumpUntil(controller.get(), () -> logged(error) == 1);
        assertEquals(0, logged(LOADED));
    }
}
