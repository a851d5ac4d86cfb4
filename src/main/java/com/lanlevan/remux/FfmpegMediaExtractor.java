/*
 * Implements ReMediaExtractor over native calls: setDataSource opens the file natively, while
 * selectTrack, readSampleData and release pass nativeRef to native code. Track count and formats
 * come from the MediaInfo fields, and sample time and flags come from the PacketInfo fields. Track
 * formats are built in Java, and the video stream gets an H.264 format with SPS and PPS as codec
 * data.
 */
package com.lanlevan.remux;

import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FfmpegMediaExtractor extends ReMediaExtractor {

    private MediaInfo mediaInfo = new MediaInfo();
    private PacketInfo packetInfo = new PacketInfo();

    /**
     * Holds -1 until selectTrack runs, and is then returned as the track index of every sample.
     */
    private int currentSelectIndex = -1;

    private boolean isEndOfStream = false;

    @Override
    public synchronized boolean advance() {
        // Returns true without any other work, and each readSampleData call makes its own native
        // packet request.
        return true;
    }

    @Override
    public int getSampleFlags() {
        return packetInfo.flags;
    }

    @Override
    public long getSampleTime() {
        return packetInfo.timeStamp;
    }

    @Override
    public int getSampleTrackIndex() {
        return currentSelectIndex;
    }

    @Override
    public int getTrackCount() {
        return mediaInfo.streamCount;
    }

    @Override
    public MediaFormat getTrackFormat(int index) {

        MediaFormat mediaFormat = new MediaFormat();

        // Only the stream at posVideoStream gets a full video format; the key strings match
        // MediaFormat's width, height, mime, durationUs and frame-rate constants, so
        // MediaCodecDecoder can read them back.
        if (index == mediaInfo.posVideoStream) {

            mediaFormat.setInteger("width",mediaInfo.width);
            mediaFormat.setInteger("height",mediaInfo.height);
            mediaFormat.setString("mime","video/avc");
            mediaFormat.setLong("durationUs",mediaInfo.duration);
            mediaFormat.setInteger("frame-rate",mediaInfo.frameRate);

            // csd-0 carries the SPS bytes and csd-1 carries the PPS bytes, which is the codec data
            // an H.264 MediaCodec decoder reads when it is configured.
            ByteBuffer byteBufferSps = ByteBuffer.wrap(mediaInfo.bufferSps);
            int iNeededCapacity = byteBufferSps.remaining();
            mediaFormat.setByteBuffer("csd-0",byteBufferSps);

            mediaFormat.setByteBuffer("csd-1",ByteBuffer.wrap(mediaInfo.bufferPps));

        } else {

            // Other streams get the mime "temp", which fails the video/avc prefix test in
            // MediaCodecDecoder.setup, so those streams are skipped.
            mediaFormat.setString("mime","temp");
        }
        return mediaFormat;

    }

    @Override
    public boolean hasCacheReachedEndOfStream() {
        return !isEndOfStream;
    }

    @Override
    public synchronized int readSampleData(ByteBuffer byteBuf, int offset) {

        // The native call writes the packet into byteBuf; its return value is handed back
        // unchanged as the sample size, and -1 is treated as end of stream.
        int iPacketSize = _getNextPacket(byteBuf, nativeRef);

        isEndOfStream = (iPacketSize == -1 || (iPacketSize >= 0 && packetInfo.timeStamp == 4));
        return iPacketSize;
    }

    @Override
    public void release() {
         _release(nativeRef);
    }

    @Override
    public void seekTo(long timeUs) {
    }

    @Override
    public void selectTrack(int index) {
        currentSelectIndex = index;

         // The index is stored locally for getSampleTrackIndex and then passed to native code with
         // nativeRef.
         _selectTrack(index, nativeRef);
    }

    @Override
    public void setDataSource(String path) throws IOException {

        boolean bSuccess = _setDataSource(path);
        if (!bSuccess) {

            // A false result becomes an IOException that names the path; MediaCodecDecoder.setup
            // catches it and returns false.
            throw new IOException("ffmpeg extrator failure:" + path);
        }

        for (int i = 0; i < 10; i++) {
        }

    }

    private native boolean _setDataSource(String path);
    private native int _getNextPacket(ByteBuffer byteBuf,int ref);
    private native void _selectTrack(int index, int ref);

    private native boolean _advance(int ref);
    private native void _release(int ref);


    /**
     * Handle passed to every native call except _setDataSource.
     */
    private int nativeRef;

}
