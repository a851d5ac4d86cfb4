// Stand-in for MediaProjection's screen capture, which Robolectric cannot give: the virtual display
// it makes mirrors the app's top window into the given surface about 20 times a second, each frame
// the window drawn at the display's width and height and stamped with the time since the capture
// began (a frame that the consumer has not yet taken holds up the next). The GPU stand-in
// (ShadowFrameEGL14) hands each frame to the consumer of the surface, such as a video encoder's
// input surface (ShadowSurfaceMediaCodec). The capture ends when the projection is stopped. The
// display itself is an ordinary virtual display of the DisplayManager.
package com.sydanix.camera.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.lanlevan.natives.ShadowFrameEGL14;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    private static final long FRAME_MILLIS = 50;
    private volatile boolean capturing;
    private Thread capture;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        VirtualDisplay display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .createVirtualDisplay(name, width, height, dpi, surface, flags);
        if (surface != null) {
            capturing = true;
            capture = new Thread(() -> capture(surface, width, height), "screen-capture");
            capture.start();
        }
        return display;
    }

    /** Ends the capture after the frame it is at, whose consumer takes it or is gone. */
    @Implementation
    protected void stop() {
        capturing = false;
        if (capture != null) {
            capture.interrupt();
        }
    }

    private void capture(Surface surface, int width, int height) {
        long start = System.nanoTime();
        try {
            while (capturing) {
                long frameStart = System.nanoTime();
                ShadowFrameEGL14.post(surface, window(width, height), frameStart - start);
                Thread.sleep(Math.max(0, FRAME_MILLIS - (System.nanoTime() - frameStart) / 1000000));
            }
        } catch (InterruptedException | IllegalStateException e) {
            // the capture was stopped, or the encoder under it
        }
    }

    /** The top window drawn at width x height, as RGBA bytes. */
    private static byte[] window(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        if (!windows.isEmpty()) {
            View top = windows.get(windows.size() - 1);
            if (top.getWidth() > 0 && top.getHeight() > 0) {
                Canvas canvas = new Canvas(bitmap);
                canvas.scale((float) width / top.getWidth(), (float) height / top.getHeight());
                top.draw(canvas);
            }
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            rgba[4 * i] = (byte) (pixels[i] >> 16);
            rgba[4 * i + 1] = (byte) (pixels[i] >> 8);
            rgba[4 * i + 2] = (byte) pixels[i];
            rgba[4 * i + 3] = (byte) (pixels[i] >>> 24);
        }
        return rgba;
    }
}
