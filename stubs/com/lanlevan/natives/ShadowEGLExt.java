// Stand-in for the EGL driver's EGL_ANDROID_presentation_time behind EGLExt, as a Robolectric
// shadow: the time stamps the frame of the window surface (see ShadowFrameEGL14).
package com.lanlevan.natives;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLExt.class)
public class ShadowEGLExt {

    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
        ShadowFrameEGL14.setPresentationTime(surface, time);
        return true;
    }
}
