// Stand-in for GLRecorder (com.research.GLRecorder, a screen-recording library that is not served
// by any registry). It supplies the EGL config chooser the player's GL view is set up with; the
// recording calls (output file, start, stop, the draw brackets of each frame) record nothing.
package com.research.GLRecorder;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class GLRecorder {
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Chooses an RGB888 OpenGL ES 2 config with a 16-bit depth buffer that an encoder surface can
     * take.
     */
    public static GLSurfaceView.EGLConfigChooser getEGLConfigChooser() {
        return new GLSurfaceView.EGLConfigChooser() {
            @Override
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                int[] attribs = {
                        EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                        EGL_RECORDABLE_ANDROID, 1,
                        EGL10.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                    throw new IllegalArgumentException("no recordable EGL config");
                }
                return configs[0];
            }
        };
    }

    public static void setRecordOutputFile(String path) {
    }

    public static void startRecording(int width, int height, EGLConfig config) {
    }

    public static void stopRecording() {
    }

    public static void beginDraw() {
    }

    public static void endDraw() {
    }
}
