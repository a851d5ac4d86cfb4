/*
 * Checks under Robolectric that the multi-lens play tags give the engine shadow its weight-map
 * paths and calibration string by the time the activity logs its first LOADING status. Before each
 * test, the media player shadow is set to accept any source. A local HTTP server then serves the
 * temp folder, and serve records it as the LAN host. Each test opens the activity through loading
 * and reads the engine shadow and the current scene's URLs. After each test, close tears the
 * activity down and stops the server.
 */
package com.lanlevan.PanoramaPlayerDemo;

import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.LOADING;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.engine;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.logged;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5: for multi-lens devices the weight maps and calibration reach the player at LOADING. */
@RunWith(RobolectricTestRunner.class)
public class MultiLensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Set by loading, which every test here calls, so close can always pause it.
     */
    private ActivityController<PanoramaPlayerActivity> controller;

    @Before
    public void lanOnThisMachine() throws Exception {
        PlayerTestKit.everySourcePlays();
        server = PlayerTestKit.serve(folder.getRoot());
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        server.stop(0);
    }

    /**
     * Passes an empty path and waits until LOADING has been logged exactly once, so the assertions
     * see the state of the first load.
     */
    private PanoramaPlayerActivity loading(int playTag) throws InterruptedException {
        controller = PlayerTestKit.open(playTag, "");
        pumpUntil(controller.get(), () -> logged(LOADING) == 1);
        return controller.get();
    }

    @Test
    public void f4CalibrationAndWeightMapsReachThePlayer() throws Exception {
        PanoramaPlayerActivity activity = loading(21);

        String calibration = engine(activity).getCalibration();
        // Calibration must begin with segment A carrying 4000 and 3000, then hold B, C and D
        // segments in that order, and end with two ampersands; the message argument shows the
        // actual string on failure.
        assertTrue(calibration, calibration.matches("A:_4000_3000_.*_B:_.*_C:_.*_D:_.*&&"));
        assertArrayEquals(weights("/mnt/sdcard/F4PlusWeightPath"), engine(activity).getWeights());
        String[] urls = activity.panoramaPlayer.getCurrentPanoData().nodeImage.urls;
        // Four URLs, each under /f4data/ on the local server.
        assertEquals(4, urls.length);
        for (String url : urls) {
            assertTrue(url, url.startsWith("http://" + PlayerTestKit.host(server) + "/f4data/"));
        }
    }

    @Test
    public void m1TakesItsOwnWeightMapsAndCalibrationFile() throws Exception {
        PanoramaPlayerActivity activity = loading(23);

        assertArrayEquals(weights("/mnt/sdcard/M1WeightPath"), engine(activity).getWeights());
        // An empty string here, whereas a still picture leaves the calibration null.
        assertEquals("", engine(activity).getCalibration());
        assertEquals("rtmp://" + PlayerTestKit.host(server) + "/0B603C_1/1", activity.panoramaPlayer.getCurrentPanoData().nodeImage.urls[0]);
    }

    /**
     * Four paths, wt0 to wt3, under dir; assertArrayEquals compares by index, so the order
     * matters.
     */
    private static String[] weights(String dir) {
        return new String[]{dir + "/wt0.jpg", dir + "/wt1.jpg", dir + "/wt2.jpg", dir + "/wt3.jpg"};
    }
}
