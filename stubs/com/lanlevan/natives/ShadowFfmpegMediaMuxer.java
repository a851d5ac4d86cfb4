// Stand-in for the platform's native MP4 writer behind MediaMuxer, which Robolectric only fakes by
// writing the samples' bytes one after another: a Robolectric shadow that keeps each track's
// samples and on stop has ffmpeg (Ffmpeg) copy them into an MP4 at the muxer's path. H.264 samples
// are taken in Annex B, as the platform's encoders give them; AAC samples get ADTS headers made
// from the track's csd-0. The video's frame rate comes from its sample times. As on the platform,
// the path is emptied at once, and stopping without a sample of each track fails.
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
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(MediaMuxer.class)
public class ShadowFfmpegMediaMuxer {

    private static final class Track {
        final MediaFormat format;
        final ByteArrayOutputStream samples = new ByteArrayOutputStream();
        final List<Long> times = new ArrayList<>();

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
        }
        track.samples.write(sample, 0, sample.length);
        track.times.add(info.presentationTimeUs);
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
                if (track.times.isEmpty()) {
                    throw new IllegalStateException("Failed to stop the muxer: a track has no sample");
                }
                boolean video = track.format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_VIDEO_AVC);
                File input = File.createTempFile("muxer", video ? ".h264" : ".aac");
                inputs.add(input);
                Files.write(input.toPath(), track.samples.toByteArray());
                if (video) {
                    args.addAll(List.of("-framerate", frameRate(track), "-f", "h264"));
                } else {
                    args.addAll(List.of("-f", "aac"));
                }
                args.addAll(List.of("-i", input.getPath()));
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

    /** Frames per second as a fraction, from the first and last sample times. */
    private static String frameRate(Track track) {
        List<Long> times = track.times;
        long span = times.get(times.size() - 1) - times.get(0);
        if (span <= 0) {
            return String.valueOf(track.format.getInteger(MediaFormat.KEY_FRAME_RATE, 30));
        }
        return (times.size() - 1) * 1000000L + "/" + span;
    }

    @Implementation
    protected void release() {
        started = false;
    }

    @Implementation
    protected void finalize() {
    }
}
