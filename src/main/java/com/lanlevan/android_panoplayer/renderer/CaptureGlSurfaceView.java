/*
 * Draws through a GL view whose screen surface and context come from its own capture factories,
 * and adds a second EGL context and window surface bound to a caller's Surface, such as an encoder
 * input. initEglSurface builds that second context so it shares GL objects with the screen context
 * from the context factory, which lets textures made for the screen be drawn again into the video
 * surface. initEglSurface must succeed before makeMediaContextCurrent, presentationTimeANDROID or
 * swapMediaBuffers, since those read the display, surface and context it stores. A frame for the
 * video surface goes through makeMediaContextCurrent, drawing, presentationTimeANDROID and then
 * swapMediaBuffers.
 */
package com.lanlevan.android_panoplayer.renderer;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

public class CaptureGlSurfaceView extends DetuGLSurfaceView {
    private static final String TAG = CaptureGlSurfaceView.class.getSimpleName();
    // EGL_RECORDABLE_ANDROID: the config must be usable with a media encoder surface
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * These four fields hold the video-side EGL objects. initGlesContext sets them, and
     * releaseMediaEgl resets the surface and context.
     */
    private EGLDisplay mEglDisplay;
    private EGLContext mEglContext;
    private EGLConfig mEglConfig;
    private EGLSurface mEglSurface;
    private EGLSurface mediaEglSurface;
    private CaptureWindowSurfaceFactory surfaceFactory;
    private CaptureContextFactory contextFactory;

    public CaptureGlSurfaceView(Context context) {
        super(context);
        init();
    }

    public CaptureGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both factories are installed in the constructor, so they are in place before a caller such
     * as PanoPlayerSurfaceView calls setRenderer.
     */
    private void init() {
        surfaceFactory = new CaptureWindowSurfaceFactory();
        setEGLWindowSurfaceFactory(surfaceFactory);

        contextFactory = new CaptureContextFactory();
        setEGLContextFactory(contextFactory);
    }

    public EGLContext getScreenContext() {
        return contextFactory.getEglContext();
    }

    public boolean initEglSurface(Surface video_surface) {
        return initGlesContext(video_surface);
    }

    /**
     * Any earlier video context and surface are released first, so calling this again with a new
     * Surface replaces them. Most failures log and return false, but finding no matching config
     * throws a RuntimeException.
     */
    protected boolean initGlesContext(Surface video_surface) {

        releaseMediaEgl();
        // Display id 0 is EGL_DEFAULT_DISPLAY, the same default display the screen side uses.
        mEglDisplay = EGL14.eglGetDisplay(0);
        if (EGL14.EGL_NO_DISPLAY == mEglDisplay) {
            Log.e(TAG,"eglGetDisplay,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        int[] version = new int[2];
        // The major version is written to version[0] and the minor version to version[1].
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            Log.e(TAG,"eglInitialize,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }

        // This asks for 8-bit red, green and blue, no depth or stencil, ES2 or ES3 rendering, and
        // a config marked recordable so it can feed an encoder surface.
        int[] attrib_list = new int[]{
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] num_config = new int[1];
        // At most one config is requested. The call's boolean result is ignored, so a count of
        // zero is what signals failure.
        EGL14.eglChooseConfig(mEglDisplay, attrib_list, 0, configs, 0, configs.length, num_config, 0);
        if (num_config[0] <= 0) {
            throw new RuntimeException("eglChooseConfig,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        mEglConfig = configs[0];


        int[] context_list = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                EGL14.EGL_NONE
        };
        // The screen context is passed as the share context, so textures and buffers made there
        // can be used here. The attribute list asks for an ES 3 context.
        mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, contextFactory.getEglContext(), context_list, 0);
        if (EGL14.EGL_NO_CONTEXT == mEglContext) {
            Log.e(TAG,"eglCreateContext,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }

        int[] values = new int[1];
        EGL14.eglQueryContext(mEglDisplay, mEglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
        Log.d(TAG, "mediaWapper,EGLContext created, client version " + values[0]);

        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, video_surface, new int[]{EGL14.EGL_NONE}, 0);
        // A failed surface leaves a context behind, so releaseMediaEgl is called to destroy it
        // before returning.
        if (mEglSurface == null || EGL14.EGL_NO_SURFACE == mEglSurface) {
            Log.e(TAG,"eglCreateWindowSurface,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            releaseMediaEgl();
            return false;
        }

        // This binds the video context to the calling thread. Later GL calls on that thread go to
        // the video surface until another context is made current.
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e(TAG,"eglMakeCurrent,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            releaseMediaEgl();
            return false;
        }


        return true;
    }

    /**
     * Nothing is done if no display was ever obtained. Both handles are set to the EGL_NO_ values
     * afterwards, so a second call skips destroying them, and the display itself stays
     * initialized.
     */
    private void releaseMediaEgl() {
        if (mEglDisplay == null) {
            return;
        }
        if (mEglSurface != null && !EGL14.EGL_NO_SURFACE.equals(mEglSurface)) {
            EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        if (mEglContext != null && !EGL14.EGL_NO_CONTEXT.equals(mEglContext)) {
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        }
        mEglSurface = EGL14.EGL_NO_SURFACE;
        mEglContext = EGL14.EGL_NO_CONTEXT;
    }


    /**
     * A failure is only logged; the caller gets no result and keeps drawing to whatever context is
     * current.
     */
    public void makeMediaContextCurrent() {
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e(TAG,"eglMakeCurrent,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
    }

    /**
     * The timestamp is in nanoseconds and applies to the next swap on the video surface, so call
     * it before swapMediaBuffers.
     */
    public void presentationTimeANDROID(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, nsecs);
    }

    /**
     * The swap submits the drawn frame to the video Surface.
     */
    public void swapMediaBuffers() {
        EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
    }
}
