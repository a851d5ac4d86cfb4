/*
 * Creates the GL view's on-screen window surface and keeps the display and config it was given, so
 * a second window surface for a video Surface can later be made with the same config. Destroying
 * the screen surface also destroys that video surface, so the two go away together.
 */
package com.lanlevan.android_panoplayer.renderer;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

public class CaptureWindowSurfaceFactory implements DetuGLSurfaceView.EGLWindowSurfaceFactory {
    private EGLSurface mediaEglSurface;
    private EGLSurface screenEglSurface;
    private EGLConfig eglConfig;
    private EGLDisplay display;

    /**
     * The display and config are stored on each call, so the video-surface method below uses those
     * from the latest screen surface.
     */
    @Override
    public EGLSurface createWindowSurface(EGLDisplay display, EGLConfig eglConfig, Object nativeWindow) {
        int[] surface_list = new int[]{
                EGL14.EGL_NONE
        };
        this.display = display;
        this.eglConfig = eglConfig;
        screenEglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, nativeWindow, surface_list, 0);
        return screenEglSurface;
    }

    @Override
    public void destroySurface(EGLDisplay display, EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
        if (mediaEglSurface != null) {
            EGL14.eglDestroySurface(display, mediaEglSurface);
            mediaEglSurface = null;
        }
    }

    /**
     * This is null until the first screen surface is created.
     */
    public EGLDisplay getMediaDisplay() {
        return display;
    }

    public EGLSurface getScreenEglSurface() {
        return screenEglSurface;
    }

    /**
     * Only valid after the other createWindowSurface has stored display and config. The surface is
     * made once until destroySurface; later calls return it whatever video_surface is.
     */
    public EGLSurface createWindowSurface(Surface video_surface) {
        int[] surface_list = new int[]{
                EGL14.EGL_NONE
        };
        if (mediaEglSurface == null)
            mediaEglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, video_surface, surface_list, 0);
        return mediaEglSurface;
    }
}
