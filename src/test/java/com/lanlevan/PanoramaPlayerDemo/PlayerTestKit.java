/*
 * Shared helpers for the player tests. They write fixtures into temp folders (a PNG, a text file,
 * a local HTTP server) and open PanoramaPlayerActivity with a GL surface of fixed size. They pump
 * the main looper and GL frames, count messages under the activity's log tag, reach the engine
 * shadow, and find views in dialogs or in the surface view. serve must run before open when the
 * LAN presets should point at the local server, because it writes the host into shared preferences
 * that the activity reads. logged, and pumpUntil's failure message, look only at the
 * PanoramaPlayerActivity log tag.
 */
package com.lanlevan.PanoramaPlayerDemo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;
import com.player.natives.ShadowPanoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared steps of the player demo tests (the app's viewer and camera tests take some too). */
public final class PlayerTestKit {
    /**
     * Exact log messages; logged matches them with equals, so a longer message does not count.
     */
    static final String LOADING = "onPanoPlayerStatusChanged: loading!";
    static final String LOADED = "onPanoPlayerStatusChanged: loaded!";

    private PlayerTestKit() {
    }

    /** Android's MediaPlayer (under Robolectric) takes every source as a one-minute clip. */
    public static void everySourcePlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static File png(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // A 200x100 all-black RGB image, so the width is twice the height.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static File text(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** Serves the files of dir at http://127.0.0.1:port/, and points the demo's LAN presets there. */
    static HttpServer serve(File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is taken under dir; a missing file or a directory gets 404 with
            // length -1, meaning no body, and an empty array is written.
            File file = new File(dir, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // commit writes synchronously, so the host is stored before any activity is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("ppdemo", 0).edit()
                .putString("lan_host", host(server)).commit();
        return server;
    }

    static String host(HttpServer server) {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the demo player as PPDemoLaunch does, on a 1920x1080 GL surface. */
    static ActivityController<PanoramaPlayerActivity> open(int playTag, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanoramaPlayerActivity.class)
                .putExtra("playTag", playTag).putExtra("path", path).putExtra("isHwDecoder", true);
        ActivityController<PanoramaPlayerActivity> controller =
                Robolectric.buildActivity(PanoramaPlayerActivity.class, intent).setup();
        // Robolectric runs no GL thread, so the surface callbacks are called by hand with null GL
        // objects.
        controller.get().panoramaPlayer.onSurfaceCreated(null, null);
        controller.get().panoramaPlayer.onSurfaceChanged(null, 1920, 1080);
        return controller;
    }

    /** Runs the main thread and GL frames until done holds; fails after 10 s. */
    static void pumpUntil(PanoramaPlayerActivity activity, BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms by wall clock for 10 s; a frame always runs before each check.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            frame(activity);
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out; log: " + ShadowLog.getLogsForTag("PanoramaPlayerActivity"));
    }

    static void frame(PanoramaPlayerActivity activity) {
        // The idle before drawing runs tasks the frame depends on; the idle after runs what the
        // frame posted back.
        shadowOf(Looper.getMainLooper()).idle();
        activity.panoramaPlayer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How often the activity logged this message. */
    static int logged(String message) {
        return (int) ShadowLog.getLogsForTag("PanoramaPlayerActivity").stream()
                .filter(item -> item.msg.equals(message)).count();
    }

    static ShadowPanoPlayer engine(PanoramaPlayerActivity activity) {
        // Shadow.extract returns the ShadowPanoPlayer attached to this player.
        return Shadow.extract(activity.panoramaPlayer);
    }

    /** Taps the item of the dialog on screen. */
    public static void choose(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // contentEquals compares the view's CharSequence text with the label; the first match in
        // depth-first order wins.
        View view = find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && item.contentEquals(((TextView) v).getText()));
        if (view == null) {
            fail("no item " + item);
        }
        view.performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hotspot's view in the left (non-VR) half. */
    static AbsHotspotView hotspot(PanoramaPlayerActivity activity, String name) {
        return (AbsHotspotView) find(activity.ppSurfaceView,
                v -> v instanceof AbsHotspotView && ((AbsHotspotView) v).getHotspot().name.equals(name));
    }

    /** The hotspot's copy in the right half, shown in the VR modes. */
    static AbsHotspotView rightHotspot(PanoramaPlayerActivity activity, String name) {
        AbsHotspotView left = hotspot(activity, name);
        // Same name but not the left view; since find returns the first match in tree order, the
        // left copy is the one found first.
        return (AbsHotspotView) find(activity.ppSurfaceView, v -> v instanceof AbsHotspotView && v != left
                && ((AbsHotspotView) v).getHotspot().name.equals(name));
    }

    interface ViewTest {
        boolean matches(View view);
    }

    /**
     * Depth-first pre-order: the view itself, then its children by index; returns the first match,
     * or null when none matches.
     */
    static View find(View view, ViewTest test) {
        if (test.matches(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
