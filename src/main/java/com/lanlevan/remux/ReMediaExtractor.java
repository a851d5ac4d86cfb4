package com.lanlevan.remux;

import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The demuxer that MediaCodecDecoder reads its samples from, with the calls of Android's
 * MediaExtractor: AndroidMediaExtractor forwards to the platform one, FfmpegMediaExtractor to the
 * native FFmpeg one.
 */
public abstract class ReMediaExtractor {

    public abstract boolean advance();

    public abstract int getSampleFlags();

    public abstract long getSampleTime();

    public abstract int getSampleTrackIndex();

    public abstract int getTrackCount();

    public abstract MediaFormat getTrackFormat(int index);

    public abstract boolean hasCacheReachedEndOfStream();

    public abstract int readSampleData(ByteBuffer byteBuf, int offset);

    public abstract void release();

    public abstract void seekTo(long timeUs);

    public abstract void selectTrack(int index);

    public abstract void setDataSource(String path) throws IOException;
}
