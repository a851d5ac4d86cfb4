// Stand-in for MediaProjection's screen capture, which Robolectric cannot give: the virtual display
// it makes mirrors the app's top window into the given surface 20 times a second. When the
// surface is an encoder's input (ShadowInputSurfaceMediaCodec), each frame goes to that encoder
// as one input buffer: a thumbnail of the window as ARGB pixels, as many rows of 16 as the buffer
// holds, stamped with the time since the capture began. The capture ends when the projection is
// stopped. The display itself is an ordinary virtual display of the DisplayManager.
package com.sydanix.camera.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.List;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    private static final int THUMBNAIL_WIDTH = 16;
    private volatile boolean capturing;
    private Thread capture;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        VirtualDisplay display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .createVirtualDisplay(name, width, height, dpi, surface, flags);
        MediaCodec encoder = ShadowInputSurfaceMediaCodec.encoderOf(surface);
        if (encoder != null) {
            capturing = true;
            capture = new Thread(() -> capture(encoder), "screen-capture");
            capture.start();
        }
        return display;
    }

    @Implementation
    protected void stop() throws InterruptedException {
        capturing = false;
        if (capture != null) {
            capture.join();
        }
    }

    private void capture(MediaCodec encoder) {
        long start = System.nanoTime();
        try {
            while (capturing) {
                int index = encoder.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer input = encoder.getInputBuffer(index);
                    int size = frame(input);
                    encoder.queueInputBuffer(index, 0, size, (System.nanoTime() - start) / 1000, 0);
                }
                Thread.sleep(50);
            }
        } catch (InterruptedException | IllegalStateException e) {
            // the encoder was stopped under the capture
        }
    }

    /** Draws the top window into the buffer as a thumbnail; returns the bytes written. */
    private static int frame(ByteBuffer input) {
        int rows = Math.max(1, input.remaining() / (4 * THUMBNAIL_WIDTH));
        Bitmap thumbnail = Bitmap.createBitmap(THUMBNAIL_WIDTH, rows, Bitmap.Config.ARGB_8888);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        if (!windows.isEmpty()) {
            View top = windows.get(windows.size() - 1);
            if (top.getWidth() > 0 && top.getHeight() > 0) {
                Canvas canvas = new Canvas(thumbnail);
                canvas.scale((float) THUMBNAIL_WIDTH / top.getWidth(), (float) rows / top.getHeight());
                top.draw(canvas);
            }
        }
        int size = Math.min(thumbnail.getByteCount(), input.remaining());
        ByteBuffer pixels = ByteBuffer.allocate(thumbnail.getByteCount());
        thumbnail.copyPixelsToBuffer(pixels);
        input.put(pixels.array(), 0, size);
        return size;
    }
}
