package com.lanlevan.remux;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Stitches a video off screen on its own thread: MediaCodecDecoder decodes the source onto a
 * SurfaceTexture, the native stitcher draws each frame's panorama from that texture into the GLES
 * context of the subclass, and the subclass presents it (renderProcess). The decoder's thread
 * waits until a frame is drawn before it releases the next one. A cancel or a failure is reported
 * to videoStitchListener here; success is reported by the subclass once its output is complete.
 */
public abstract class OffScreenRender implements MediaCodecDecoderListener {
    protected static final String TAG = "OffScreenRender";
    /** How often the wait for a frame released by the decoder looks for a cancel. */
    private static final long FRAME_WAIT_MS = 100;

    protected StitchParam stitchParam;
    protected MediaCodecState mediaCodecState;
    protected IVideoStitchListener videoStitchListener;

    /** Set by _initGLES2: the native stitcher of this render. */
    private int nativeRef;
    private boolean glesReady;
    private RetCode setupError = RetCode.OTHER_ERROR;
    private volatile boolean stopped;
    private volatile MediaCodecDecoder decoder;
    private SurfaceTexture surfaceTexture;
    private Surface decoderSurface;
    private int textureId;
    private final float[] textureMatrix = new float[16];
    private final BlockingQueue<MediaCodecState> decoderStates = new LinkedBlockingQueue<>();
    private final Semaphore frameDrawn = new Semaphore(0);
    private final Semaphore frameAvailable = new Semaphore(0);

    protected abstract boolean initGlesContext();

    protected abstract void glesContextDestroy();

    public void setVideoStitchListener(IVideoStitchListener videoStitchListener) {
        this.videoStitchListener = videoStitchListener;
    }

    public void start(StitchParam stitchParam) {
        this.stitchParam = stitchParam;
        new Thread(TAG) {
            @Override
            public void run() {
                renderLoop();
            }
        }.start();
    }

    /** Cancels: the decoder stops and the result is ABORT. */
    public void stop() {
        stopped = true;
        if (decoder != null) {
            decoder.stop();
        }
    }

    private void renderLoop() {
        if (!renderSetup()) {
            renderDestroy(MediaCodecState.HAVE_EXCEPTION);
            return;
        }
        decoder.start();
        try {
            MediaCodecState state;
            while ((state = decoderStates.take()) == MediaCodecState.RELEASE_FOR_RENDER) {
                renderProcess();
                frameDrawn.release();
            }
            mediaCodecState = state;
        } catch (RuntimeException | InterruptedException e) {
            Log.e(TAG, "render failed", e);
            stop();
            frameDrawn.release();
            mediaCodecState = MediaCodecState.HAVE_EXCEPTION;
        }
        renderDestroy(mediaCodecState);
    }

    /**
     * Makes the GLES context (subclass), the native stitcher and the texture the decoder draws
     * into, and sets up the decoder for the source.
     */
    protected boolean renderSetup() {
        glesReady = initGlesContext();
        if (!glesReady || _initGLES2(stitchParam) != 0) {
            setupError = RetCode.OPENGL_ERROR;
            return false;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                frameAvailable.release();
            }
        });
        decoderSurface = new Surface(surfaceTexture);
        decoder = new MediaCodecDecoder();
        decoder.setDataSource(stitchParam.path, new DecoderOption(stitchParam.startTime, stitchParam.endTime));
        decoder.setDecoderListener(this);
        return decoder.setup(decoderSurface);
    }

    /** Draws the panorama of the frame the decoder released last. */
    protected void renderProcess() {
        try {
            while (!frameAvailable.tryAcquire(FRAME_WAIT_MS, TimeUnit.MILLISECONDS) && !stopped) {
                // the released frame has not reached the texture yet
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(textureMatrix);
        _drawFrame(textureId, textureMatrix, nativeRef);
    }

    /**
     * Frees the texture, the stitcher and the GLES context, and reports a cancel (ABORT) or a
     * failure; the output of either is deleted.
     */
    protected void renderDestroy(MediaCodecState state) {
        if (surfaceTexture != null) {
            decoderSurface.release();
            surfaceTexture.release();
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        _release(nativeRef);
        if (glesReady) {
            glesContextDestroy();
        }
        if (state != MediaCodecState.END_OF_STREAM) {
            new File(stitchParam.savePath).delete();
            if (videoStitchListener != null) {
                videoStitchListener.onVideoStitchStateChanged(state == MediaCodecState.CANCEL ? RetCode.ABORT : setupError);
            }
        }
    }

    @Override
    public boolean onMediaCodecDecoderStateChanged(MediaCodecState state) {
        if (state == MediaCodecState.START) {
            return !stopped;
        }
        decoderStates.add(state);
        if (state == MediaCodecState.RELEASE_FOR_RENDER && !stopped) {
            frameDrawn.acquireUninterruptibly();
        }
        return true;
    }

    @Override
    public void onMediaCodecDecoderProgressChanged(int progress) {
        if (videoStitchListener != null) {
            videoStitchListener.onVideoStitchProgressChanged(progress);
        }
    }

    private native int _initGLES2(StitchParam stitchParam);

    private native void _drawFrame(int textureId, float[] textureMatrix, int nativeRef);

    private native void _release(int nativeRef);
}
