/*
 * Adapts Android's MediaExtractor to the ReMediaExtractor interface by forwarding each call to one
 * MediaExtractor created with this object. setDataSource has to run before track queries or sample
 * reads, and release ends use of the wrapped extractor.
 */
package com.lanlevan.remux;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AndroidMediaExtractor extends ReMediaExtractor {
    private MediaExtractor mediaExtractor = new MediaExtractor();

    @Override
    public boolean advance() {
        return mediaExtractor.advance();
    }

    @Override
    public int getSampleFlags() {
        return mediaExtractor.getSampleFlags();
    }

    @Override
    public long getSampleTime() {
        return mediaExtractor.getSampleTime();
    }

    @Override
    public int getSampleTrackIndex() {
        return mediaExtractor.getSampleTrackIndex();
    }

    @Override
    public int getTrackCount() {
        return mediaExtractor.getTrackCount();
    }

    @Override
    public MediaFormat getTrackFormat(int index) {
        return mediaExtractor.getTrackFormat(index);
    }

    @Override
    public boolean hasCacheReachedEndOfStream() {
        return mediaExtractor.hasCacheReachedEndOfStream();
    }

    @Override
    public int readSampleData(ByteBuffer byteBuf, int offset) {
        return mediaExtractor.readSampleData(byteBuf,offset);
    }

    @Override
    public void release() {
        mediaExtractor.release();
    }

    @Override
    public void seekTo(long timeUs) {
        // Seeking lands on the sync sample at or before timeUs, so decoding restarts on a key
        // frame; samples earlier than the requested time still come out, and MediaCodecDecoder
        // renders only those from its start time onward.
        mediaExtractor.seekTo(timeUs,MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    @Override
    public void selectTrack(int index) {
        mediaExtractor.selectTrack(index);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mediaExtractor.setDataSource(path);
    }
}
