/*
 * Encodes stitched frames to an MP4 by rendering through EGL into the Surface that Mp4Muxer.init
 * returns for the source and save paths. renderSetup creates and configures the muxer from
 * StitchParam, obtains that surface, runs the base setup, and only then starts the muxer.
 * initGlesContext builds its window surface on that Surface. Each renderProcess call stamps the
 * frame with a time taken from a running frame counter and swaps it into the encoder.
 * renderDestroy stops the muxer before the base teardown, and a later OK from the muxer becomes
 * the stitch's final OK only after end of stream.
 */
package com.lanlevan.remux;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.Surface;

public class WindowSurfaceRender extends OffScreenRender implements Mp4MuxerListener {

    /**
     * Encoder input surface from Mp4Muxer.init; it stays null until renderSetup runs.
     */
    private Surface surface;
    protected Mp4Muxer mp4Muxer;
    /**
     * Number of frames rendered so far, which is the basis of every presentation timestamp.
     */
    private long frameIndex =0;
    private EGLDisplay mEglDisplay  ;
    private EGLSurface mEglSurface ;
    private EGLContext mEglContext ;
    private EGLConfig mEglConfig;
    @Override
    protected void glesContextDestroy() {
        // Unbinding first lets the context and surface be destroyed at once instead of being
        // deferred while they are still current.
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        EGL14.eglTerminate(mEglDisplay);
    }

    @Override
    public void onMp4MuxerStateChanged(final MediaCodecState state) {
        switch (state) {
            case OK:
                // Only an OK that arrives after rendering reached END_OF_STREAM is forwarded;
                // other states and earlier OKs are not reported from here.
                if (mediaCodecState == MediaCodecState.END_OF_STREAM) {
                    if (videoStitchListener != null) {
                        videoStitchListener.onVideoStitchStateChanged(RetCode.OK);
                    }
                }
                break;
        }
        // Detaches after the first report of any kind, so later muxer events no longer reach this
        // object.
        mp4Muxer.setMp4MuxerListener(null);
    }

    @Override
    protected void renderDestroy(MediaCodecState state) {
        Log.e(TAG,"mp4Muxer.stop()");
        // The muxer is stopped before the base teardown runs.
        mp4Muxer.stop();
        super.renderDestroy(state);
    }

    @Override
    protected boolean initGlesContext() {
        stitchParam.isReWind = true;
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY );
        if (EGL14.EGL_NO_DISPLAY == mEglDisplay) {
            Log.e(TAG, "eglGetDisplay,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        int[] version = new int[2];
        // The major and minor EGL versions are written into version[0] and version[1].
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        // EGL_RECORDABLE_ANDROID requests a config whose surfaces can feed a video encoder, here
        // with zero depth and stencil sizes.
        int[] eglConfigAttributes = new int[]{
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_NONE
        };
        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];

        EGL14.eglChooseConfig(mEglDisplay, eglConfigAttributes, 0, configs, 0, 1, numConfigs, 0);
        // Unlike the other steps, a missing config throws instead of returning false.
        if (numConfigs[0] <= 0) {
            throw new RuntimeException("eglChooseConfig,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        mEglConfig =configs[0];
        int[] contextAttributes = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        int[] surfaceAttributes = {
                EGL14.EGL_NONE
        };
        mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        if (EGL14.EGL_NO_CONTEXT == mEglContext) {
            Log.e(TAG, "eglCreateContext,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        int[] clientVersion = new int[1];
        // The queried version is used only for the log line below.
        EGL14.eglQueryContext(mEglDisplay, mEglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, 0);

        Log.d(TAG, "mediaWapper,EGLContext created, client version " + clientVersion[0]);
        // surface must already be set by renderSetup, because this window surface carries each
        // swapped frame to the encoder.
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, surfaceAttributes, 0);
        if (mEglSurface == null || EGL14.EGL_NO_SURFACE == mEglSurface) {
            Log.e(TAG, "eglCreateWindowSurface,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;

        }
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e(TAG, "eglMakeCurrent,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            return false;
        }
        return true;
    }

    @Override
    protected void renderProcess() {
        super.renderProcess();
        // The time is frameIndex / fps seconds in nanoseconds. At 30 fps, frame 3 gives
        // 3,000,000,000 / 30 = 100,000,000 ns. frameIndex is a long, so the product is computed in
        // long arithmetic.
        long presentationTimeNs = (long) (frameIndex++ * 1000 * 1000 * 1000 / (stitchParam.fps * 1.0));
        // This must come before eglSwapBuffers so the timestamp is attached to the frame being
        // submitted.
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, presentationTimeNs);
        // A failed swap is thrown rather than returned as false.
        if (!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            throw new RuntimeException("eglSwapBuffers,failed!");
        }
    }

    @Override
    protected boolean renderSetup() {
        mp4Muxer = new Mp4Muxer();
        mp4Muxer.setMp4MuxerListener(this);
        RePixel rePixel = new RePixel();
        rePixel.bitRate = stitchParam.bitrate;
        rePixel.frameRate = stitchParam.fps;
        rePixel.gopSize = stitchParam.gopSize;
        rePixel.width = stitchParam.panoWidth;
        rePixel.height = stitchParam.panoHeight;
        rePixel.startTime = stitchParam.startTime;
        rePixel.endTime = stitchParam.endTime;
        surface = mp4Muxer.init(stitchParam.path, stitchParam.savePath, rePixel, true);
        // A null surface fails setup before the base setup runs or the muxer starts.
        if (surface == null) {
            return false;
        }
        if(!super.renderSetup()){
            return false;
        }
        // The muxer starts only after the base setup succeeds; on an earlier failure it is created
        // but never started.
        mp4Muxer.start();
        return true;
    }
}
