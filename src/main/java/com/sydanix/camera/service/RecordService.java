/*
 * Records the screen to an MP4 file: a MediaProjection mirrors the display into a virtual display
 * whose surface feeds an AVC MediaCodec encoder, and a background RecordThread pulls encoded
 * buffers and writes them through a MediaMuxer. A start command with isRecording true prepares the
 * encoder, creates the display, starts the codec, then the thread. A command with it false clears
 * the volatile flag, ending the thread's loop so its finally releases codec, display and muxer.
 * onDestroy clears the flag, waits for the thread, releases again and stops the projection. Most
 * fields are shared between the main thread and RecordThread.
 */
package com.sydanix.camera.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.utils.MediaRefresh;
import com.sydanix.mobilecam.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

@TargetApi(21)
public class RecordService extends Service {
    private static final String TAG = "RecordService";

    /**
     * Written on the main thread and read on each loop pass by RecordThread; volatile so the loop
     * sees a stop request.
     */
    private volatile boolean isRecording = false;

    /**
     * True once the muxer has its track and is started; samples are written and the muxer is
     * stopped only while it is true.
     */
    private boolean isMuxerStarted = false;

    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private MediaMuxer mediaMuxer;
    private MediaCodec mediaCodec;
    private MediaProjection mediaProjection;
    private MediaProjectionManager mediaProjectionManager;
    private VirtualDisplay virtualDisplay;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private String videoPath;
    private String videoName;
    /**
     * Track index from addTrack; stays -1 until the encoder reports its output format.
     */
    private int videoTrackIndex = -1;
    private Context context;
    private RecordThread recordThread;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        videoPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/SYDANIX/";
        mediaProjectionManager = PanoramaApp.getInstance().getMpMgr();
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        screenDensity = ScreenUtils.getScreenDensityDpi();
        AppLog.d(TAG, "mScreenWidth=" + screenWidth + ", mScreenHeight=" + screenHeight);
        // Screens 1000 px wide or more are encoded at half size with integer division; after that
        // each side is rounded down to even, as 4:2:0 video needs. Example: 720 x 1517 is not
        // halved, and the height becomes 1516.
        if (screenWidth >= 1000) {
            screenWidth = screenWidth / 2;
            screenHeight = screenHeight / 2;
        }
        if (screenWidth % 2 != 0) {
            --screenWidth;
        }
        if (screenHeight % 2 != 0) {
            --screenHeight;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a sticky restart after the process died brings no intent, nor the consent to record
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // A missing extra counts as false, so it is read as a stop request.
        isRecording = intent.getBooleanExtra("isRecording", false);
        if (isRecording) {
            Toast.makeText(this, getString(R.string.screen_recording_start), Toast.LENGTH_SHORT).show();
            recordStart();
        } else {
            // videoName is set only once RecordThread has run, so before any recording the message
            // ends in the text null.
            Toast.makeText(this, getString(R.string.screen_recording_completed) + videoPath + videoName, Toast.LENGTH_LONG).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The mkdirs result is not checked; if the folder can't be made, the MediaMuxer constructor in
     * RecordThread throws and the thread ends through its finally.
     */
    private static void createDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * Local time as year, month, day, underscore, hours, minutes, seconds and a trailing
     * underscore, so names sort by start time and differ for recordings started in different
     * seconds.
     */
    private static String getNowDateTime() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Order matters: prepare configures the encoder, createInputSurface must come after configure
     * and before start, and the thread starts last, so its first dequeue finds a running codec.
     */
    private void recordStart() {
        String error = prepare();
        if (error != null) {
            Toast.makeText(this, "准备录屏发生异常：" + error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The projection is reused across recordings of this service; it is made from the result
        // code and intent kept by PanoramaApp, so the user's capture consent must already be
        // stored there.
        if (mediaProjection == null) {
            mediaProjection = mediaProjectionManager.getMediaProjection(PanoramaApp.getInstance().getResultCode(), PanoramaApp.getInstance().getResultIntent());
        }
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecords", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaCodec.createInputSurface(), null, null);
        mediaCodec.start();
        recordThread = new RecordThread();
        recordThread.start();
    }

    /**
     * Drains the encoder while isRecording is true; any exception, including the two state checks,
     * leaves the loop, and finally always runs release.
     */
    private class RecordThread extends Thread {
        public void run() {
            try {
                AppLog.d(TAG, "RecordThread Start");
                createDir(videoPath);
                videoName = getNowDateTime() + "RECORD.mp4";
                // The muxer is created here but started only when the encoder reports its output
                // format.
                mediaMuxer = new MediaMuxer(videoPath + videoName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                while (isRecording) {
                    // Waits up to 10,000 microseconds, that is 10 ms, for an encoded buffer.
                    int bufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                    AppLog.d(TAG, "缓冲区的索引为" + bufferIndex);
                    // A track can be added only before the muxer starts, so a second format change
                    // after start is thrown as an error.
                    if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        if (isMuxerStarted) {
                            throw new IllegalStateException("输出格式已经发生变化");
                        }
                        MediaFormat newFormat = mediaCodec.getOutputFormat();
                        videoTrackIndex = mediaMuxer.addTrack(newFormat);
                        mediaMuxer.start();
                        isMuxerStarted = true;
                        AppLog.d(TAG, "新的输出格式是：" + newFormat.toString() + "，媒体转换器的轨道索引是" + videoTrackIndex);
                    } else if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // No output yet: sleeps 50 ms on top of the 10 ms dequeue wait.
                        Thread.sleep(50);
                    } else if (bufferIndex >= 0) {
                        if (!isMuxerStarted) {
                            throw new IllegalStateException("媒体转换器尚未添加格式轨道");
                        }
                        encodeToVideo(bufferIndex);
                        // Every dequeued buffer goes back to the codec; false means it is not
                        // rendered to a surface.
                        mediaCodec.releaseOutputBuffer(bufferIndex, false);
                        // Asks for the growing file to be rescanned after each buffer written.
                        MediaRefresh.scanFileAsync(context, videoPath + videoName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Uses 2,457,600 bit/s (2400 × 1024), 20 fps, a key frame every 2 seconds and a surface as
     * input. Returns null on success or the exception's message, which recordStart shows in a
     * toast.
     */
    private String prepare() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, screenWidth, screenHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 2457600);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Codec-config buffers are dropped by zeroing their size, as their data already reached the
     * muxer in the format given to addTrack; empty buffers are skipped. For data, position and
     * limit pick offset to offset+size, e.g. offset 0 and size 4096 write bytes 0 to 4095.
     */
    private void encodeToVideo(int bufferIndex) {
        ByteBuffer encodeData = mediaCodec.getOutputBuffer(bufferIndex);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }
        if (bufferInfo.size == 0) {
            encodeData = null;
        } else {
            AppLog.d(TAG, "缓冲区大小=" + bufferInfo.size + ", 持续时间=" + bufferInfo.presentationTimeUs
                    + ", 偏移=" + bufferInfo.offset);
        }
        if (encodeData != null) {
            encodeData.position(bufferInfo.offset);
            encodeData.limit(bufferInfo.offset + bufferInfo.size);
            mediaMuxer.writeSampleData(videoTrackIndex, encodeData, bufferInfo);
        }
    }

    /**
     * Runs from RecordThread's finally and again from onDestroy; nulling each field makes the
     * second call skip what the first freed. isMuxerStarted is reset, so the next recording starts
     * with no track.
     */
    private void release() {
        isRecording = false;
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaMuxer != null) {
            if (isMuxerStarted) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
            mediaMuxer = null;
        }
        isMuxerStarted = false;
    }

    @Override
    public void onDestroy() {
        isRecording = false;
        if (recordThread != null) {
            try {
                // Joining before release keeps the codec from being freed while RecordThread still
                // uses it; an interrupt while waiting sets the thread's interrupt flag again.
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        release();
        if (mediaProjection != null) {
            // The projection is stopped only here, so it lasts as long as the service.
            mediaProjection.stop();
        }
        super.onDestroy();
    }
}
