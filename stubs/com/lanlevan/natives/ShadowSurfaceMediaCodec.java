// Stand-in for the platform's hardware H.264 codecs behind MediaCodec, as a Robolectric shadow on
// top of Robolectric's own ShadowMediaCodec, whose codecs hand each input buffer on as an output
// buffer. Here H.264 codecs get buffers that hold whole frames, and an encoder's input Surface
// works: each frame that the GPU stand-in (ShadowFrameEGL14) presents on it is encoded by ffmpeg
// (libx264) into one access unit (SPS, PPS and an IDR slice, Annex B) and queued as the encoder's
// input with its presentation time, so that it comes out as the encoder's output;
// signalEndOfInputStream queues the end of stream. A decoder yields no pixels (the stitcher
// stand-in reads the source itself), but the SurfaceTexture behind its output Surface is told of
// each frame released to it, as the platform does (in Robolectric's legacy graphics mode, whose
// Surface knows its SurfaceTexture).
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

import java.io.IOException;
import java.lang.ref.WeakReference;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaCodec.class)
public class ShadowSurfaceMediaCodec extends ShadowMediaCodec {
    private static final int FRAME_BUFFER_SIZE = 1 << 20;

    @RealObject
    private MediaCodec codec;
    private Surface outputSurface;
    private long lastTimeUs;

    @ForType(MediaCodec.class)
    interface MediaCodecReflector {
        @Direct
        void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);
    }

    @Override
    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        CodecConfig h264 = new CodecConfig(FRAME_BUFFER_SIZE, FRAME_BUFFER_SIZE, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, h264);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, h264);
        super.__constructor__(name, nameIsType, encoder);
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
        Surface surface = new Surface(new SurfaceTexture(false));
        ShadowFrameEGL14.consume(surface, (rgba, presentationTimeNs) -> {
            try {
                byte[] accessUnit = Ffmpeg.run(rgba, "ffmpeg", "-f", "rawvideo", "-pix_fmt", "rgba", "-s", size,
                        "-framerate", frameRate, "-i", "-",
                        "-frames:v", "1", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-f", "h264", "-");
                queue(accessUnit, presentationTimeNs / 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            } catch (IOException e) {
                throw new IllegalStateException("encoder failed", e);
            }
        });
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(new byte[0], lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    private void queue(byte[] data, long timeUs, int flags) {
        int index = codec.dequeueInputBuffer(-1);
        codec.getInputBuffer(index).put(data);
        codec.queueInputBuffer(index, 0, data.length, timeUs, flags);
        lastTimeUs = timeUs;
    }
}
