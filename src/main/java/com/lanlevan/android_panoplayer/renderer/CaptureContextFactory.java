package com.lanlevan.android_panoplayer.renderer;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/**
 * Makes the screen's OpenGL ES 3 context and keeps it, so the capture view can create its media
 * context sharing objects with it.
 */
public class CaptureContextFactory implements DetuGLSurfaceView.EGLContextFactory {
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;

    @Override
    public EGLContext createContext(EGLDisplay display, EGLConfig config) {
        int[] attribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, attribs, 0);
        return eglContext;
    }

    @Override
    public void destroyContext(EGLDisplay display, EGLContext context) {
        EGL14.eglDestroyContext(display, context);
        if (context == eglContext) {
            eglContext = EGL14.EGL_NO_CONTEXT;
        }
    }

    public EGLContext getEglContext() {
        return eglContext;
    }
}
