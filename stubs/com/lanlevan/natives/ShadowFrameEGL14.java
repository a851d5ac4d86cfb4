// Stand-in for the GPU and its EGL driver behind EGL14, as a Robolectric shadow on top of
// Robolectric's own ShadowEGL14 (which gives the displays, configs, contexts and surfaces). A
// window surface keeps the Surface it was made for. What the stand-in stitcher draws
// (ShadowOffScreenRender, one whole RGBA frame) lands in the window surface current on the drawing
// thread, eglPresentationTimeANDROID stamps it (ShadowEGLExt), and eglSwapBuffers hands it to the
// consumer of that Surface: the input surface of the video encoder (ShadowSurfaceMediaCodec). The
// frames that the screen capture stand-in (ShadowMediaProjection) composes for a virtual display
// reach the consumer of the display's Surface the same way (post).
package com.lanlevan.natives;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

@Implements(EGL14.class)
public class ShadowFrameEGL14 extends ShadowEGL14 {

    interface FrameConsumer {
        void onFrame(byte[] rgba, long presentationTimeNs);
    }

    private static final class Window {
        final Surface surface;
        byte[] frame;
        long presentationTimeNs;

        Window(Surface surface) {
            this.surface = surface;
        }
    }

    private static final Map<EGLSurface, Window> WINDOWS = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<Surface, FrameConsumer> CONSUMERS = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final ThreadLocal<EGLSurface> CURRENT = new ThreadLocal<>();

    static void consume(Surface surface, FrameConsumer consumer) {
        CONSUMERS.put(surface, consumer);
    }

    /** Hands a composed frame (RGBA, the consumer's size) to the consumer of the surface, if it has one. */
    public static void post(Surface surface, byte[] rgba, long presentationTimeNs) {
        FrameConsumer consumer = CONSUMERS.get(surface);
        if (consumer != null) {
            consumer.onFrame(rgba, presentationTimeNs);
        }
    }

    static void draw(byte[] rgba) {
        Window window = WINDOWS.get(CURRENT.get());
        if (window != null) {
            window.frame = rgba;
        }
    }

    static void setPresentationTime(EGLSurface surface, long presentationTimeNs) {
        Window window = WINDOWS.get(surface);
        if (window != null) {
            window.presentationTimeNs = presentationTimeNs;
        }
    }

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win, int[] attribList, int offset) {
        EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, win, attribList, offset);
        if (win instanceof Surface) {
            WINDOWS.put(surface, new Window((Surface) win));
        }
        return surface;
    }

    @Implementation
    protected static boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        CURRENT.set(draw);
        return ShadowEGL14.eglMakeCurrent(display, draw, read, context);
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Window window = WINDOWS.get(surface);
        if (window != null && window.frame != null) {
            post(window.surface, window.frame, window.presentationTimeNs);
        }
        return ShadowEGL14.eglSwapBuffers(display, surface);
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        Window window = WINDOWS.remove(surface);
        if (window != null) {
            CONSUMERS.remove(window.surface);
        }
        return true;
    }
}
