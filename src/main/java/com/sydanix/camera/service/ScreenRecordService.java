/*
 * Setup runs in onStartCommand. It builds an AVC encoder whose input surface receives the screen
 * through a virtual display, and an AAC encoder fed from the microphone when audio is asked for.
 * Both feed one MP4 muxer. A worker thread then loops record() until isRecording goes false.
 * onDestroy clears that flag, joins the thread, and releases everything: display, projection,
 * microphone, encoders, then muxer. It keeps the file only if the muxer had started. Any setup
 * failure stops the service, and onDestroy cleans up the part already made.
 */
package com.sydanix.camera.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.IBinder;
import android.view.Surface;
import android.widget.Toast;

import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.data.AppInfo.ConfigureInfo;
import com.lannotix.mobilecam.utils.MediaRefresh;
import com.lannotix.mobilecam.utils.StorageUtil;
import com.lannotix.mobilecam.utils.TimeUtil;
import com.sydanix.mobilecam.R;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Records the screen, and the microphone when asked, from its start until it is stopped, into
 * DCIM/SYDANIX/yyyyMMdd_HHmmss_RECORD.mp4, which is then scanned into the media store. The panorama
 * viewer starts it with the screen-capture consent (code, data), the size and density of the
 * recording setting, audio and quality (true: the standard bit rate, false: four times it).
 * RecordService is its template.
 */
@TargetApi(21)
public class ScreenRecordService extends Service {
    /**
     * Also used as the notification channel id, the virtual display name and the worker thread
     * name.
     */
    private static final String TAG = "ScreenRecordService";
    private static final int SAMPLE_RATE = 44100;
    /**
     * Bits per second for the standard quality; quality false gives 4 × 2,457,600 = 9,830,400.
     */
    private static final int BIT_RATE = 2457600;

    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    private AudioRecord audioRecord;
    private MediaMuxer mediaMuxer;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Both stay -1 until the matching encoder reports its output format in drain().
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private boolean isMuxerStarted = false;
    /**
     * Written on the main thread (start, onDestroy) and read by the worker loop, so it is
     * volatile.
     */
    private volatile boolean isRecording = false;
    private Thread recordThread;
    private String videoPath;
    /**
     * Origin of the audio sample timestamps.
     */
    private long startNanos;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while recording is ignored, with its extras.
        if (isRecording) {
            return START_NOT_STICKY;
        }
        // Done before any capture work.
        showForeground();
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        videoPath = StorageUtil.getRootPath(this) + ConfigureInfo.SAVE_PATH + TimeUtil.getNowDateTime() + "_RECORD.mp4";
        try {
            // The muxer needs the folder to exist before it can create the file.
            new File(videoPath).getParentFile().mkdirs();
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, intent.getBooleanExtra("quality", true) ? BIT_RATE : 4 * BIT_RATE);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
            // Frames come from the input surface, not from queued buffers; createInputSurface must
            // fall between configure and start.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            videoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = videoCodec.createInputSurface();
            videoCodec.start();
            if (intent.getBooleanExtra("audio", false)) {
                // One channel at 44,100 Hz, matching the mono PCM the microphone is read in.
                MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
                aac.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                aac.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioCodec.configure(aac, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioCodec.start();
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
                audioRecord.startRecording();
            }
            // Made before the worker runs, since drain() adds tracks to it.
            mediaMuxer = new MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mediaProjection = PanoramaApp.getInstance().getMpMgr().getMediaProjection(
                    intent.getIntExtra("code", 0), intent.getParcelableExtra("data"));
            // the system may end the capture itself (the user revokes it): the recording ends with it
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopSelf();
                }
            }, null);
            // The display renders the screen into the encoder's surface; a missing density extra
            // gives 1.
            virtualDisplay = mediaProjection.createVirtualDisplay(TAG, width, height, intent.getIntExtra("density", 1),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        } catch (Exception e) {
            AppLog.e(TAG, "prepare: " + e);
            Toast.makeText(this, "准备录屏发生异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Set only after setup succeeded, so the loop never runs on half-built objects.
        isRecording = true;
        startNanos = System.nanoTime();
        recordThread = new Thread(this::record, TAG);
        recordThread.start();
        return START_NOT_STICKY;
    }

    /** Screen capture needs a foreground service from Android 10 on. */
    private void showForeground() {
        // Below Android 8 there is no channel and no foreground call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(TAG, getString(R.string.screen_recording), NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, TAG).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.screen_recording_start)).build());
        }
    }

    /**
     * Runs on the worker thread. Each pass waits up to 10 ms for an audio input buffer, fills it
     * from the microphone and drains the audio encoder. It then drains the video encoder, which
     * the surface feeds.
     */
    private void record() {
        while (isRecording) {
            if (audioCodec != null) {
                int index = audioCodec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer buffer = audioCodec.getInputBuffer(index);
                    // read returns a negative error code on failure; Math.max(read, 0) queues an
                    // empty buffer so the slot is still returned.
                    int read = audioRecord.read(buffer, buffer.remaining());
                    // Microseconds since start, e.g. 1.5 s after start gives 1,500,000.
                    audioCodec.queueInputBuffer(index, 0, Math.max(read, 0), (System.nanoTime() - startNanos) / 1000, 0);
                }
                drain(audioCodec, false);
            }
            drain(videoCodec, true);
        }
    }

    /** Hands what the encoder has ready to the muxer, which starts once each track's format is known. */
    private void drain(MediaCodec codec, boolean video) {
        int index;
        // Each wait is up to 10 ms; the loop ends only when nothing is ready. Other negative codes
        // match neither branch and just loop again.
        while ((index = codec.dequeueOutputBuffer(bufferInfo, 10000)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                int track = mediaMuxer.addTrack(codec.getOutputFormat());
                if (video) {
                    videoTrackIndex = track;
                } else {
                    audioTrackIndex = track;
                }
                // The muxer starts once every expected track is added: video, plus audio only when
                // an audio encoder exists. No track can be added after start.
                if (videoTrackIndex >= 0 && (audioCodec == null || audioTrackIndex >= 0)) {
                    mediaMuxer.start();
                    isMuxerStarted = true;
                }
            } else if (index >= 0) {
                // codec config data reached the muxer with the track format
                if (isMuxerStarted && bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    // Samples that arrive before the muxer starts are dropped, not queued.
                    ByteBuffer data = codec.getOutputBuffer(index);
                    // Position and limit narrow the buffer to the bytes bufferInfo describes.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    mediaMuxer.writeSampleData(video ? videoTrackIndex : audioTrackIndex, data, bufferInfo);
                }
                // Every dequeued buffer is released, written or not; otherwise the encoder runs
                // out of output buffers.
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ends the loop; the join waits for the last drain so the encoders are not released while
        // the worker is using them.
        isRecording = false;
        try {
            if (recordThread != null) {
                recordThread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The display goes first so nothing is drawn into an encoder surface after the encoders
        // stop.
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        // audioCodec is null when audio was off, and both are null if setup failed before them.
        for (MediaCodec codec : new MediaCodec[]{videoCodec, audioCodec}) {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        }
        if (mediaMuxer != null) {
            boolean saved = false;
            try {
                if (isMuxerStarted) {
                    mediaMuxer.stop();
                    saved = true;
                }
            } catch (IllegalStateException e) {
                // stopped before a track had a sample: there is nothing to keep
                AppLog.e(TAG, "stop: " + e);
            }
            mediaMuxer.release();
            // Only a stopped muxer means a playable file: it is scanned into the media store,
            // otherwise the partial file is deleted.
            if (saved) {
                MediaRefresh.scanFileAsync(this, videoPath);
                Toast.makeText(this, getString(R.string.screen_recording_completed) + videoPath, Toast.LENGTH_LONG).show();
            } else {
                new File(videoPath).delete();
            }
        }
        super.onDestroy();
    }
}
