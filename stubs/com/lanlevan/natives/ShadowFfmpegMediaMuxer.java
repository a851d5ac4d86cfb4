// Stand-in for the platform's native MP4 writer behind MediaMuxer, which Robolectric only fakes by
// writing the samples' bytes one after another: a Robolectric shadow that keeps each track's
// samples and on stop has ffmpeg (Ffmpeg) copy them into an MP4 at the muxer's path. H.264 samples
// are taken in Annex B, as the platform's encoders give them, and handed to ffmpeg as an MPEG
// program stream that keeps each sample's presentation time; AAC samples get ADTS headers made
// from the track's csd-0. As on the platform, the path is emptied at once, and stopping without a
// sample of each track fails.
package com.lanlevan.natives;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@Implements(MediaMuxer.class)
public class ShadowFfmpegMediaMuxer {
    /** The program stream map: stream 0xe0 is H.264 (stream type 0x1b). */
    private static final byte[] H264_STREAM_MAP = {0, 0, 1, (byte) 0xbc, 0, 14, (byte) 0x80, 1, 0, 0, 0, 4, 0x1b, (byte) 0xe0, 0, 0, 0, 0, 0, 0};
    /** The most that one PES packet carries of a sample. */
    private static final int PES_PAYLOAD = 0xff00;

    private static final class Track {
        final MediaFormat format;
        final ByteArrayOutputStream samples = new ByteArrayOutputStream();

        Track(MediaFormat format) {
            this.format = format;
        }
    }

    private String path;
    private final List<Track> tracks = new ArrayList<>();
    private boolean started;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("path must not be null");
        }
        new FileOutputStream(path).close();
        this.path = path;
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        if (started) {
            throw new IllegalStateException("Muxer is not initialized.");
        }
        tracks.add(new Track(format));
        return tracks.size() - 1;
    }

    @Implementation
    protected void start() {
        if (started || tracks.isEmpty()) {
            throw new IllegalStateException("Can't start due to wrong state.");
        }
        started = true;
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo info) {
        if (!started) {
            throw new IllegalStateException("Can't write, muxer is not started");
        }
        Track track = tracks.get(trackIndex);
        byte[] sample = new byte[info.size];
        ByteBuffer source = byteBuf.duplicate();
        source.position(info.offset);
        source.get(sample);
        if (track.format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
            track.samples.write(adtsHeader(track.format.getByteBuffer("csd-0"), sample.length), 0, 7);
            track.samples.write(sample, 0, sample.length);
        } else {
            writePes(track.samples, sample, info.presentationTimeUs);
        }
    }

    /** A video sample as PES packets of stream 0xe0, the first stamped with its time (90 kHz). */
    private static void writePes(ByteArrayOutputStream out, byte[] sample, long timeUs) {
        long pts = timeUs * 9 / 100;
        for (int at = 0; at == 0 || at < sample.length; at += PES_PAYLOAD) {
            int size = Math.min(PES_PAYLOAD, sample.length - at);
            byte[] header = at > 0 ? new byte[]{(byte) 0x80, 0, 0} : new byte[]{(byte) 0x80, (byte) 0x80, 5,
                    (byte) (0x21 | (pts >> 29) & 0xe), (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7), (byte) (pts << 1 | 1)};
            int length = header.length + size;
            out.write(new byte[]{0, 0, 1, (byte) 0xe0, (byte) (length >> 8), (byte) length}, 0, 6);
            out.write(header, 0, header.length);
            out.write(sample, at, size);
        }
    }

    /** ADTS header of an AAC frame, from the AudioSpecificConfig (object type, rate, channels). */
    private static byte[] adtsHeader(ByteBuffer config, int sampleSize) {
        int first = config.get(0) & 0xff;
        int second = config.get(1) & 0xff;
        int profile = (first >> 3) - 1;
        int rateIndex = ((first & 7) << 1) | (second >> 7);
        int channels = (second >> 3) & 0xf;
        int length = sampleSize + 7;
        return new byte[]{(byte) 0xff, (byte) 0xf1, (byte) ((profile << 6) | (rateIndex << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (length >> 11)), (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1f),
                (byte) 0xfc};
    }

    @Implementation
    protected void stop() {
        if (!started) {
            throw new IllegalStateException("Can't stop due to wrong state.");
        }
        started = false;
        List<String> args = new ArrayList<>(List.of("-y"));
        List<File> inputs = new ArrayList<>();
        try {
            for (Track track : tracks) {
                if (track.samples.size() == 0) {
                    throw new IllegalStateException("Failed to stop the muxer: a track has no sample");
                }
                boolean video = track.format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_VIDEO_AVC);
                File input = File.createTempFile("muxer", video ? ".mpg" : ".aac");
                inputs.add(input);
                try (OutputStream out = new FileOutputStream(input)) {
                    out.write(video ? H264_STREAM_MAP : new byte[0]);
                    track.samples.writeTo(out);
                }
                args.addAll(List.of("-f", video ? "mpeg" : "aac", "-i", input.getPath()));
            }
            for (int i = 0; i < tracks.size(); i++) {
                args.addAll(List.of("-map", String.valueOf(i)));
            }
            args.addAll(List.of("-c", "copy", "-f", "mp4", path));
            Ffmpeg.run("ffmpeg", args.toArray(new String[0]));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to stop the muxer", e);
        } finally {
            for (File input : inputs) {
                input.delete();
            }
        }
    }

    @Implementation
    protected void release() {
        started = false;
    }

    @Implementation
    protected void finalize() {
    }
}
