package com.lanlevan.android_panoplayer.renderer;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that renders with EGL14 on its own thread, like GLSurfaceView, but lets the
 * caller create the window surface and the context (so they can be shared with a media encoder).
 * Set the factories before setRenderer; rendering runs while the surface exists.
 */
public class DetuGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface EGLWindowSurfaceFactory {
        EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow);

        void destroySurface(EGLDisplay display, EGLSurface surface);
    }

    public interface EGLContextFactory {
        EGLContext createContext(EGLDisplay display, EGLConfig config);

        void destroyContext(EGLDisplay display, EGLContext context);
    }

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLWindowSurfaceFactory surfaceFactory;
    private EGLContextFactory contextFactory;
    private GLSurfaceView.Renderer renderer;
    private RenderThread renderThread;

    public DetuGLSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public DetuGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
        surfaceFactory = factory;
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        contextFactory = factory;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (renderer != null) {
            renderThread = new RenderThread(holder);
            renderThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderThread != null) {
            renderThread.resize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderThread != null) {
            renderThread.finish();
            renderThread = null;
        }
    }

    private class RenderThread extends Thread {
        private final SurfaceHolder holder;
        private volatile boolean running = true;
        private int width;
        private int height;
        private boolean sizeChanged;

        RenderThread(SurfaceHolder holder) {
            super("DetuGLThread");
            this.holder = holder;
        }

        synchronized void resize(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
        }

        void finish() {
            running = false;
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return;
            }
            int[] attribs = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_DEPTH_SIZE, 16,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                EGL14.eglTerminate(display);
                return;
            }
            EGLConfig config = configs[0];
            EGLContext context = contextFactory != null ? contextFactory.createContext(display, config)
                    : EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = surfaceFactory != null ? surfaceFactory.createWindowSurface(display, config, holder.getSurface())
                    : EGL14.eglCreateWindowSurface(display, config, holder.getSurface(), new int[]{EGL14.EGL_NONE}, 0);

            if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                renderer.onSurfaceCreated(null, null);
                while (running) {
                    synchronized (this) {
                        if (sizeChanged) {
                            sizeChanged = false;
                            renderer.onSurfaceChanged(null, width, height);
                        }
                    }
                    renderer.onDrawFrame(null);
                    EGL14.eglSwapBuffers(display, surface);
                }
            }

            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surfaceFactory != null) {
                surfaceFactory.destroySurface(display, surface);
            } else {
                EGL14.eglDestroySurface(display, surface);
            }
            if (contextFactory != null) {
                contextFactory.destroyContext(display, context);
            } else {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
    }
}
