/*
 * Decodes the H.264 track of a file onto a Surface with MediaCodec, using two threads that share
 * the codec, the extractor, the DecoderOption and a stop flag. Call setDataSource, then optionally
 * setDecoderListener, then setup, which opens the extractor, finds the AVC track, starts the codec
 * and already launches the input thread; start then runs the output loop. The input thread feeds
 * samples until the input ends and then queues end of stream. The output thread renders frames in
 * range, reports progress, joins the input thread, releases everything and reports one final
 * state.
 */
package com.lanlevan.remux;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaCodecDecoder {
    static private final String TAG = MediaCodecDecoder.class.getSimpleName();
    static private final int INPUT_DEQUEUE_TIMEOUT_US = 8000;
    static private final int OUTPUT_DEQUEUE_TIMEOUT_US = 8000;

    private String fileAbsolutePath;
    private ReMediaExtractor mediaExtractor;
    private int videoTrackIndex;
    private MediaFormat h264MediaFormat;
    private MediaCodec h264MediaCodec;
    private int height;
    private int width;
    /**
     * Duration in microseconds, taken from the track format; it is the divisor for the progress
     * percentage.
     */
    private long duration = 0L;
    /**
     * Must be set through setDataSource before setup, because both threads read startTime and
     * endTime without a null check.
     */
    private DecoderOption option;

    private long frameIndex = 0;

    private int bestFormat;
    /**
     * The last percentage sent to the listener, so each value is reported only when it changes.
     */
    private int progress;
    /**
     * Set by stop() and polled by both loops. After the output loop ends, it also tells a cancel
     * apart from a normal end of stream.
     */
    private AtomicBoolean flag = new AtomicBoolean(false);

    /**
     * Set by either thread or by setup; when the final state is reported, it takes precedence over
     * a cancel.
     */
    private boolean haveException;

    private MediaCodecDecoderListener decoderListener;

    /**
     * Created in setup and joined by the output thread before release, so the codec is not stopped
     * while input is still being queued.
     */
    private Thread inputThread;

    private void decoderThreadFunc() {

        frameIndex = 0;
        bestFormat = -1;

        // without a listener, or if the listener refuses to start, decoding is cancelled
        if (decoderListener == null || !decoderListener.onMediaCodecDecoderStateChanged(MediaCodecState.START)) {
            // stop() only raises the flag, so the loop below exits on its first check, and the
            // input thread is still joined and the codec released afterwards.
            stop();
        }

        while (true) {

            synchronized (MediaCodecDecoder.class) {
                if (flag.get()) {
                    break;
                }
            }

            try {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A timeout of 0 returns at once, so the loop polls continuously; values such as
                // try-again fall through and the loop repeats.
                int decoderOutputIndex = h264MediaCodec.dequeueOutputBuffer(bufferInfo, 0);

                if (decoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                } else if (decoderOutputIndex >= 0) {

                    // The flags are compared with ==, so only a bare end-of-stream flag matches; a
                    // time of -1 matches the end-of-stream buffer that the input thread queues
                    // with that time.
                    if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM || bufferInfo.presentationTimeUs == -1) {
                        Log.e(TAG, "flag end of stream!");
                        h264MediaCodec.releaseOutputBuffer(decoderOutputIndex, false);
                        break;
                    }

                    // With a range set, frames from startTime up to endTime are rendered to the surface.
                    boolean render = false;
                    // Example: with startTime 2000000 and endTime 5000000, a frame at 1500000 left
                    // over from a seek is released unrendered, and a frame at 3000000 is rendered.
                    if (option.endTime > 0 && option.startTime >= 0) {
                        if (bufferInfo.presentationTimeUs <= option.endTime) {
                            Log.e(TAG, "decode pts :" + bufferInfo.presentationTimeUs);
                            render = bufferInfo.presentationTimeUs >= option.startTime;
                            h264MediaCodec.releaseOutputBuffer(decoderOutputIndex, render);
                        }
                    } else if (option.endTime == 0 && option.startTime == 0) {
                        render = true;
                        h264MediaCodec.releaseOutputBuffer(decoderOutputIndex, true);
                    } else {
                        h264MediaCodec.releaseOutputBuffer(decoderOutputIndex, false);
                    }

                    if (decoderListener != null) {

                        // Only a rendered frame reaches the surface, so only it is announced.
                        if (render) {
                            decoderListener.onMediaCodecDecoderStateChanged(MediaCodecState.RELEASE_FOR_RENDER);
                        }

                        // Percent is truncated toward zero: presentation time 2500000 over
                        // duration 10000000 gives 25. A duration of 0 makes the double division
                        // infinite, or NaN for time 0, which the int cast turns into
                        // Integer.MAX_VALUE or 0.
                        int curProgress = (int) (((double) bufferInfo.presentationTimeUs * 100.0) / duration);
                        if (curProgress != progress) {

                            progress = curProgress;
                            decoderListener.onMediaCodecDecoderProgressChanged(progress);
                        }
                    }
                }
            } catch (Exception exp) {

                // A codec failure here stops both loops through the flag, and the final state
                // becomes HAVE_EXCEPTION.
                haveException = true;
                exp.printStackTrace();
                stop();
                break;
            }
        }

        // Waiting here ensures release does not stop the codec and extractor while the input
        // thread still uses them.
        if (inputThread != null) {
            try {
                inputThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status; release and the final callback still run.
                Thread.currentThread().interrupt();
            }
        }

        release();

        // Precedence is exception first, then cancel, then end of stream, so a stop() caused by an
        // exception is still reported as HAVE_EXCEPTION.
        if (decoderListener != null) {
            MediaCodecState mediaCodecState = MediaCodecState.OK;
            if (haveException) {
                mediaCodecState = MediaCodecState.HAVE_EXCEPTION;
            } else if (flag.get()) {
                mediaCodecState = MediaCodecState.CANCEL;
            } else {
                mediaCodecState = MediaCodecState.END_OF_STREAM;
            }
            decoderListener.onMediaCodecDecoderStateChanged(mediaCodecState);
        }

        Log.e(TAG, "this is decoder out thread over!");

    }

    /**
     * Releases the extractor and then stops and releases the codec; exceptions are printed and not
     * thrown, so callers always continue.
     */
    private void release() {
        Log.e(TAG, "this is the mediacodecor release !");

        try {
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }

            if (h264MediaCodec != null) {

                h264MediaCodec.stop();
                h264MediaCodec.release();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Input side: selects the video track, seeks when startTime is nonzero, then copies samples
     * into free codec input buffers.
     */
    private class H264DecoderThreadRunnable implements Runnable {

        @Override
        public void run() {

            ByteBuffer[] inputBuffers = h264MediaCodec.getInputBuffers();
            ByteBuffer inputBuf;
            int sampleSize;
            int inputBufferIndex;

            // FfmpegMediaExtractor.seekTo has an empty body, so with that extractor input starts
            // at the beginning of the file, and frames before startTime are only filtered out at
            // output.
            mediaExtractor.selectTrack(videoTrackIndex);
            if (option.startTime != 0) {
                mediaExtractor.seekTo(option.startTime);
            }

            while (true) {

                synchronized (MediaCodecDecoder.class) {
                    if (flag.get()) {
                        break;
                    }
                }

                try {
                    // A timeout of 0 means a negative index signals no free buffer, and the loop
                    // tries again.
                    inputBufferIndex = h264MediaCodec.dequeueInputBuffer(0);
                    if (inputBufferIndex >= 0) {
                        inputBuf = inputBuffers[inputBufferIndex];
                        sampleSize = mediaExtractor.readSampleData(inputBuf, 0);

                        // Example: with endTime 5000000, a sample at 5033000 is read but dropped
                        // and treated as end of input. A size of exactly 0 takes neither branch
                        // below.
                        if (option.endTime != 0 && mediaExtractor.getSampleTime() > option.endTime)
                            sampleSize = -1;

                        if (sampleSize > 0) {

                            // The extractor's sample time becomes the presentation time that the
                            // output loop compares with the range and uses for progress.
                            h264MediaCodec.queueInputBuffer(inputBufferIndex, 0
                                    , sampleSize
                                    , mediaExtractor.getSampleTime()
                                    , mediaExtractor.getSampleFlags());

                            mediaExtractor.advance();
                        } else if (sampleSize < 0) {
                            Log.e(TAG, "input end of file");
                            // Keeps polling until an input buffer frees up for the end-of-stream
                            // marker, or until stop() is called.
                            while (true) {

                                if (flag.get()) {
                                    break;
                                }
                                int endOfStreamInputBufferIndex = h264MediaCodec.dequeueInputBuffer(0);
                                if (endOfStreamInputBufferIndex >= 0) {

                                    // An empty buffer with time -1 and the end-of-stream flag; the
                                    // output loop recognises either one of them.
                                    h264MediaCodec.queueInputBuffer(
                                            endOfStreamInputBufferIndex,
                                            0,
                                            0,
                                            -1,
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception exp) {
                    // Does not call stop(); the output loop keeps draining until it sees end of
                    // stream or the flag, and then reports HAVE_EXCEPTION.
                    haveException = true;

                    exp.printStackTrace();
                    break;
                }
            }

            Log.e(TAG, "this is decoder input thread over!");

        }
    }

    public int getFrameRate() {

        // Valid only after setup succeeds, because h264MediaFormat is null until an AVC track is
        // found.
        return h264MediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Only stores the path and range; nothing is opened until setup.
     */
    public void setDataSource(String path, DecoderOption option) {

        fileAbsolutePath = path;
        this.option = option;
    }

    public void setDecoderListener(MediaCodecDecoderListener decoderListener) {
        this.decoderListener = decoderListener;
    }

    /**
     * Returns false if the file cannot be opened, no track has a video/avc mime, or the codec
     * cannot be created or configured; on success the input thread is already running.
     */
    public boolean setup(Surface surface) {

        h264MediaFormat = null;
        videoTrackIndex = -1;

        // Without a dot the whole path is taken as the suffix.
        String suffix = fileAbsolutePath.substring(Math.max(0, fileAbsolutePath.lastIndexOf('.'))).toLowerCase();

        suffix.equalsIgnoreCase(".mp4");

        // always use Ffmpeg as extractor.
        mediaExtractor = new FfmpegMediaExtractor();
        try {

            mediaExtractor.setDataSource(fileAbsolutePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        int trackCount = mediaExtractor.getTrackCount();

        // get video index & MediaFormat.
        for (int i = 0; i < trackCount; i++) {

            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);

            // The first track whose mime starts with video/avc wins, and later tracks are not
            // checked.
            if (mime.startsWith(MediaFormat.MIMETYPE_VIDEO_AVC)) {

                videoTrackIndex = i;
                h264MediaFormat = mediaFormat;

                break;
            }
        }

        // not found video stream.
        if (videoTrackIndex == -1) {
            // No codec exists yet at this point, so only the extractor needs releasing.
            mediaExtractor.release();
            return false;
        }

        // create decoder.
        try {
            h264MediaCodec = MediaCodec.createDecoderByType("video/avc");

            width = h264MediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            height = h264MediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            duration = h264MediaFormat.getLong(MediaFormat.KEY_DURATION);

            // Configuring with the surface makes releaseOutputBuffer(index, true) draw the frame
            // there.
            h264MediaCodec.configure(h264MediaFormat, surface, null, 0);
            h264MediaCodec.start();

            // The input thread starts before start() is called, so it may fill every input buffer
            // and then wait until the output loop begins draining.
            inputThread = new Thread(new H264DecoderThreadRunnable());
            inputThread.start();
        } catch (Exception e) {

            e.printStackTrace();
            haveException = true;
            // Releases the extractor too, and leaves haveException set.
            release();
            return false;
        }

        return true;
    }

    /**
     * Runs the output loop on a new thread and returns at once; it needs a prior successful setup,
     * because the loop uses the codec directly.
     */
    public void start() {

        new Thread() {

            @Override
            public void run() {
                super.run();

                decoderThreadFunc();
            }

        }.start();
    }

    /**
     * Returns immediately; each loop exits at its next check, and the output thread then releases
     * everything and reports CANCEL.
     */
    public synchronized void stop() {
        flag.set(true);
    }

}
