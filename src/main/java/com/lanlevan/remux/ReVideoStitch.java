/*
 * Starts a panorama stitch of a video or a single image described by StitchParam, and reports
 * progress and results to a public listener. Video work goes to a WindowSurfaceRender whose events
 * pass through a private adapter. Image work runs on a new thread that calls the native methods in
 * the order _initGLES2, _stitchImage, _release and then writes a JPEG. Every callback from either
 * path is posted through mainHandler, so the listener runs on the main looper and can be swapped
 * with setListener between events.
 */
package com.lanlevan.remux;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ReVideoStitch {
    public static String TAG = "ReVideoStitch";
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nativeRef;
    private OffScreenRender offScreenRender;
    /**
     * Adapter handed to the renderer so that its progress and state events are reposted to the
     * main thread instead of reaching listener directly.
     */
    private IVideoStitchListener videoStitchListener = new IVideoStitchListener() {
        @Override
        public void onVideoStitchProgressChanged(int progress) {
            ReVideoStitch.this.onVideoStitchProgressChanged(progress);
        }

        @Override
        public void onVideoStitchStateChanged(RetCode retCode) {
            ReVideoStitch.this.onVideoStitchStateChanged(retCode);
        }
    };
    public IVideoStitchListener listener;
    static {
        // These libraries load when the class initializes, so the native methods below resolve
        // before any instance can call them.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("opencv_java4");
        System.loadLibrary("szstitch");
    }

    public void startStitchVideo(StitchParam stitchParam){
        // A missing parameter object, input path or output path is reported as STITCH_PARAM_ERROR
        // through the listener rather than thrown.
        if(stitchParam == null || stitchParam.path == null || stitchParam.savePath ==null){
            onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
            return ;
        }
        // EGLExt, which WindowSurfaceRender uses to timestamp frames, exists only from API 18.
        if(Build.VERSION.SDK_INT<18){
            onVideoStitchStateChanged(RetCode.UNSUPPORT);
            return;
        }
        // Zero means unset, and the defaults are 30 fps, a bitrate of 1024*1024*8 = 8,388,608 and
        // a gopSize of 5; nonzero values, negative ones included, are kept.
        if(stitchParam.fps ==0){
            stitchParam.fps =30;
        }
        if(stitchParam.bitrate ==0){
            stitchParam.bitrate =1024*1024*8;
        }
        if(stitchParam.gopSize == 0){
            stitchParam.gopSize =5;
        }
        // deviceId must be non-null here because its ordinal is copied into the package-private
        // _deviceId field.
        stitchParam._deviceId = stitchParam.deviceId.ordinal();
        // Each call makes a new renderer and replaces offScreenRender, so stopStitchVideo reaches
        // only the latest one.
        offScreenRender = new WindowSurfaceRender();
        offScreenRender.setVideoStitchListener(videoStitchListener);
        offScreenRender.start(stitchParam);
    }

    public void stitchImage(StitchParam stitchParam) {
        if (stitchParam == null || stitchParam.path == null || stitchParam.savePath == null) {
            onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
            return;
        }
        stitchParam._deviceId = stitchParam.deviceId.ordinal();

        new Thread() {
            public void run() {
                super.run();
                stitchParam.fps = -1;
                final Bitmap bitmap = BitmapFactory.decodeFile(stitchParam.path);
                if (bitmap == null) {
                    onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                    _release(nativeRef);
                    return;
                }
                int initRet = _initGLES2(stitchParam);
                if (initRet != 0) {
                    onVideoStitchStateChanged(RetCode.OPENGL_ERROR);
                    _release(nativeRef);
                    return;
                }
                // NV21 output buffer: full-size luma plus half-size interleaved chroma
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(stitchParam.panoWidth * stitchParam.panoHeight * 3 / 2);
                // For a 1920x960 panorama the buffer holds 1920*960*3/2 = 2,764,800 bytes. It is
                // passed to _stitchImage and later read back as NV21.
                if(!_stitchImage(bitmap, byteBuffer, nativeRef)){
                    onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                    _release(nativeRef);
                    return;
                }

                // The bitmap is recycled only after _stitchImage has received it.
                bitmap.recycle();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(stitchParam.savePath);
                    // A direct buffer has no accessible array on every VM: copy it out.
                    byte[] nv21 = new byte[byteBuffer.capacity()];
                    byteBuffer.get(nv21);
                    YuvImage image = new YuvImage(nv21, ImageFormat.NV21, stitchParam.panoWidth, stitchParam.panoHeight, null);
                    // A rect covering the whole frame at quality 100 writes the full panorama at
                    // the highest JPEG quality.
                    image.compressToJpeg(new Rect(0, 0, stitchParam.panoWidth, stitchParam.panoHeight), 100, fileOutputStream);
                    fileOutputStream.close();
                    Log.e(TAG, "image convert finish,savePath:" + stitchParam.savePath);
                    onVideoStitchStateChanged(RetCode.OK);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                }
                // Every exit of this thread, the early failure returns included, ends with exactly
                // one _release call.
                _release(nativeRef);
            }
        }.start();
    }


    public void setListener(IVideoStitchListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if no video stitch was started, and it never touches an image stitch.
     */
    public void stopStitchVideo(){
        if(offScreenRender!=null){
            offScreenRender.stop();
        }
    }


    private void onVideoStitchProgressChanged(final int process) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // listener is read when the runnable runs, so an event posted before
                // setListener(null) is dropped.
                if(listener!=null){
                    listener.onVideoStitchProgressChanged(process);
                }
            }
        });
    }

    private void onVideoStitchStateChanged(final RetCode retCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onVideoStitchStateChanged(retCode);
                }
            }
        });
    }

    /**
     * Returns 0 on success; any other value is reported as OPENGL_ERROR.
     */
    private native   int     _initGLES2(StitchParam stitchParam);

    /**
     * Takes the source bitmap and the direct NV21 buffer sized from panoWidth and panoHeight; a
     * false result is reported as OTHER_ERROR.
     */
    private native   boolean _stitchImage(Bitmap bitmap,ByteBuffer byteBuffer ,int nativeRef);

    private native   void    _release(int nativeRef);

}
