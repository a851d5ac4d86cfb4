/*
 * Creates an OpenGL ES 2 context for a GLSurfaceView that shares with no other context, and logs
 * any EGL errors pending before and after creating it.
 */
package com.lanlevan.android_panoplayer.renderer;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ContextFactory implements GLSurfaceView.EGLContextFactory {
		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display,
				EGLConfig config) {
			Log.e("ContextFactory", "creating OpenGL ES 2.0 context");
			// Pending errors are drained first, so the check after creation reports only what
			// eglCreateContext raised.
			checkEglError("Before eglCreateContext", egl);

			int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
			// If creation fails, EGL_NO_CONTEXT is returned to the caller unchanged, after the
			// error is logged.
			EGLContext context = egl.eglCreateContext(display, config,
					EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("After eglCreateContext", egl);
			return context;
		}


		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}

		private void checkEglError(String prompt, EGL10 egl) {
			int error;
			// eglGetError resets the error to EGL_SUCCESS, so the loop logs what is pending and
			// then ends.
			while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
				Log.e("ContextFactory", String.format("%s: EGL error: 0x%x", prompt, error));
			}
		}
	}
