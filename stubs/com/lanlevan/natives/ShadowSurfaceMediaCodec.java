// Stand-in for the platform's hardware codecs behind MediaCodec (the H.264 encoder and decoder and
// the AAC encoder), as a Robolectric shadow on top of Robolectric's own ShadowMediaCodec, whose
// codecs hand each input buffer on as an output buffer.
// H.264 codecs get buffers that hold whole frames, and an encoder's input Surface works: the frames
// presented on it through the GPU stand-in ShadowFrameEGL14 (by the stitcher's EGL window surface or
// the screen capture's virtual display) go to one ffmpeg process (libx264, without delay), and each
// access unit it gives (Annex B, SPS and PPS with each key frame) is queued as the encoder's input
// with its frame's presentation time, so that it comes out as the encoder's output;
// signalEndOfInputStream ends ffmpeg's input and queues the end of stream after the last unit. A
// decoder yields no pixels (the stitcher stand-in reads the source itself), but the SurfaceTexture
// behind its output Surface is told of each frame released to it, as the platform does (in
// Robolectric's legacy graphics mode, whose Surface knows its SurfaceTexture).
// The AAC encoder takes 16-bit PCM at the configured rate and channels in its input buffers, which
// one ffmpeg process (its AAC-LC encoder) encodes as it comes: each access unit that ffmpeg finishes
// is queued as the encoder's input, stamped from the first input's time and the 1024 samples of
// each unit, so that it comes out as an output; an input with the end of stream ends ffmpeg's
// input, and the end of stream follows its last unit. The output format carries the
// AudioSpecificConfig (csd-0). What is still inside an encoder when it stops is lost, as on the
// platform without an end of stream. An encoder of another type (such as HEVC) is refused as on a
// device that has none.
package com.lanlevan.natives;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaCodec.class)
public class ShadowSurfaceMediaCodec extends ShadowMediaCodec {
    private static final int FRAME_BUFFER_SIZE = 1 << 20;
    /** 1024 samples of 16-bit mono PCM, what one AAC access unit holds. */
    private static final int PCM_BUFFER_SIZE = 2048;
    private static final int AAC_UNIT_SIZE = 8192;
    private static final int AAC_SAMPLES_PER_UNIT = 1024;
    private static final int[] AAC_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    @RealObject
    private MediaCodec codec;
    private Surface outputSurface;
    private long lastTimeUs;

    private Process ffmpeg;
    private Thread reader;
    private volatile boolean inputEnded;
    private volatile boolean stopped;

    private boolean aacEncoder;
    private long aacStartUs;

    @ForType(MediaCodec.class)
    interface MediaCodecReflector {
        @Direct
        void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);
    }

    @Override
    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        if (encoder && nameIsType && !name.equals(MediaFormat.MIMETYPE_VIDEO_AVC) && !name.equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
            throw new IllegalArgumentException("Failed to initialize " + name + " (NAME_NOT_FOUND)");
        }
        aacEncoder = encoder && MediaFormat.MIMETYPE_AUDIO_AAC.equals(name);
        CodecConfig h264 = new CodecConfig(FRAME_BUFFER_SIZE, FRAME_BUFFER_SIZE, (in, out) -> out.put(in));
        CodecConfig aacConfig = new CodecConfig(PCM_BUFFER_SIZE, AAC_UNIT_SIZE, (in, out) -> out.put(in));
        synchronized (ShadowSurfaceMediaCodec.class) {
            ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, h264);
            ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, h264);
            ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, aacConfig);
            super.__constructor__(name, nameIsType, encoder);
        }
    }

    @Implementation
    protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        outputSurface = surface;
        reflector(MediaCodecReflector.class, codec).configure(format, surface, crypto, flags);
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        Object surface = outputSurface == null ? null : Shadow.extract(outputSurface);
        if (render && surface instanceof ShadowSurface) {
            SurfaceTexture texture = ((ShadowSurface) surface).getSurfaceTexture();
            if (texture != null) {
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
        }
    }

    @Implementation
    protected Surface createInputSurface() {
        MediaFormat format = getInputFormat();
        String size = format.getInteger(MediaFormat.KEY_WIDTH) + "x" + format.getInteger(MediaFormat.KEY_HEIGHT);
        String frameRate = String.valueOf(format.getInteger(MediaFormat.KEY_FRAME_RATE, 30));
        try {
            ffmpeg = Ffmpeg.start("ffmpeg", "-probesize", "32", "-analyzeduration", "0", "-f", "rawvideo",
                    "-pix_fmt", "rgba", "-s", size, "-framerate", frameRate, "-i", "-", "-c:v", "libx264",
                    "-preset", "ultrafast", "-tune", "zerolatency", "-pix_fmt", "yuv420p",
                    "-bsf:v", "h264_metadata=aud=insert", "-flush_packets", "1", "-f", "h264", "-");
        } catch (IOException e) {
            throw new IllegalStateException("encoder failed", e);
        }
        Queue<Long> times = new ConcurrentLinkedQueue<>();
        InputStream h264 = ffmpeg.getInputStream();
        OutputStream frames = ffmpeg.getOutputStream();
        reader = new Thread(() -> readAccessUnits(h264, times), "h264-encoder");
        reader.start();
        Surface surface = new Surface(new SurfaceTexture(false));
        ShadowFrameEGL14.consume(surface, (rgba, presentationTimeNs) -> {
            try {
                times.add(presentationTimeNs / 1000);
                frames.write(rgba);
                frames.flush();
            } catch (IOException e) {
                throw new IllegalStateException("encoder stopped", e);
            }
        });
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        inputEnded = true;
        try {
            ffmpeg.getOutputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException("encoder failed", e);
        }
    }

    /**
     * Splits libx264's stream at its access unit delimiters and queues each unit, with the time of
     * its frame, as the encoder's input; after the last, the end of stream when the input was ended.
     */
    private void readAccessUnits(InputStream h264, Queue<Long> times) {
        ByteArrayOutputStream unit = new ByteArrayOutputStream();
        try (InputStream in = new BufferedInputStream(h264)) {
            int zeros = 0;
            int startCode = -1;
            for (int b; (b = in.read()) >= 0; ) {
                if (b == 9 && startCode > 0) {   // a delimiter: the unit before its start code is whole
                    byte[] bytes = unit.toByteArray();
                    queueAccessUnit(Arrays.copyOf(bytes, startCode), times.remove());
                    unit.reset();
                    unit.write(bytes, startCode, bytes.length - startCode);
                }
                startCode = b == 1 && zeros >= 2 ? unit.size() - zeros : -1;
                zeros = b == 0 ? zeros + 1 : 0;
                unit.write(b);
            }
            if (inputEnded) {
                if (unit.size() > 0) {
                    queueAccessUnit(unit.toByteArray(), times.remove());
                }
                queue(new byte[0], lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        } catch (IOException e) {
            // ffmpeg is gone
        }
    }

    private void queueAccessUnit(byte[] unit, long timeUs) {
        boolean idr = false;
        for (int i = 2; i + 1 < unit.length && !idr; i++) {
            idr = unit[i] == 1 && unit[i - 1] == 0 && unit[i - 2] == 0 && (unit[i + 1] & 0x1f) == 5;
        }
        queue(unit, timeUs, idr ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
    }

    private void queue(byte[] data, long timeUs, int flags) {
        int index = stopped ? -1 : codec.dequeueInputBuffer(-1);
        if (index < 0) {
            Thread.interrupted();   // the encoder stopped while this waited: ffmpeg's rest is dropped
            return;
        }
        codec.getInputBuffer(index).put(data);
        codec.queueInputBuffer(index, 0, data.length, timeUs, flags);
        lastTimeUs = timeUs;
    }

    @Override
    @Implementation
    protected void native_queueInputBuffer(int index, int offset, int size, long timeUs, int flags) {
        if (!aacEncoder || Thread.currentThread() == reader) {
            super.native_queueInputBuffer(index, offset, size, timeUs, flags);
            return;
        }
        MediaFormat format = getInputFormat();
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        byte[] pcm = new byte[size];
        ByteBuffer input = getBuffer(true, index).duplicate();
        input.position(offset);
        input.get(pcm);
        try {
            if (ffmpeg == null) {
                aacStartUs = timeUs;
                ffmpeg = Ffmpeg.start("ffmpeg", "-probesize", "32", "-analyzeduration", "0", "-f", "s16le",
                        "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)),
                        "-i", "-", "-c:a", "aac", "-b:a", String.valueOf(format.getInteger(MediaFormat.KEY_BIT_RATE, 64000)),
                        "-flush_packets", "1", "-f", "adts", "-");
                InputStream adts = ffmpeg.getInputStream();
                reader = new Thread(() -> readAacUnits(adts, sampleRate), "aac-encoder");
                reader.start();
            }
            OutputStream in = ffmpeg.getOutputStream();
            in.write(pcm);
            in.flush();
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                inputEnded = true;
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("AAC encoder failed", e);
        }
        // the PCM is consumed without an output of its own (as a decode-only input is)
        super.native_queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_DECODE_ONLY);
    }

    /**
     * Splits ffmpeg's ADTS stream (7-byte headers, no CRC) into raw AAC access units and queues
     * each, stamped, as the encoder's input; after the last, the end of stream when the input was ended.
     */
    private void readAacUnits(InputStream adts, int sampleRate) {
        try {
            long units = 0;
            for (byte[] header; (header = adts.readNBytes(7)).length == 7; units++) {
                int length = ((header[3] & 3) << 11) | ((header[4] & 0xff) << 3) | ((header[5] & 0xff) >> 5);
                queue(adts.readNBytes(length - 7), aacStartUs + units * AAC_SAMPLES_PER_UNIT * 1000000L / sampleRate, 0);
            }
            if (inputEnded) {
                queue(new byte[0], lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        } catch (IOException e) {
            // the encoder was stopped
        }
    }

    @Override
    @Implementation
    protected MediaFormat getOutputFormat() {
        MediaFormat format = super.getOutputFormat();
        if (aacEncoder) {
            int rateIndex = 0;
            while (AAC_SAMPLE_RATES[rateIndex] != format.getInteger(MediaFormat.KEY_SAMPLE_RATE)) {
                rateIndex++;
            }
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int lowComplexity = 2;
            format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{
                    (byte) (lowComplexity << 3 | rateIndex >> 1), (byte) ((rateIndex & 1) << 7 | channels << 3)}));
        }
        return format;
    }

    @Implementation
    protected void native_stop() {
        if (ffmpeg != null) {
            stopped = true;
            reader.interrupt();
            try {
                ffmpeg.getOutputStream().close();   // ffmpeg ends, its reader dropping what is left
            } catch (IOException e) {
                // ffmpeg is gone already
            }
            ffmpeg = null;
        }
    }

    @Implementation
    protected void native_release() {
        native_stop();
    }
}
