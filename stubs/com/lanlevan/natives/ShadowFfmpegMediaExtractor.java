// Stand-in for the FFmpeg demuxer of libszstitch.so behind FfmpegMediaExtractor's native methods,
// as a Robolectric shadow (com.lanlevan.remux in instrumentedPackages): the work goes to Android's
// MediaExtractor, which under Robolectric reads the file through ffprobe
// (ShadowFfprobeMediaExtractor). _setDataSource fills mediaInfo from the track formats (the first
// H.264 track is the video stream; SPS and PPS from its csd-0 and csd-1), and the shadow keeps that
// MediaExtractor itself (nativeRef stays unused). _getNextPacket copies the next packet of the
// selected track into the buffer, sets packetInfo to its time and key flag and moves on; at the end
// it returns -1.
package com.lanlevan.natives;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.lanlevan.remux.FfmpegMediaExtractor;
import com.lanlevan.remux.MediaInfo;
import com.lanlevan.remux.PacketInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;

@Implements(value = FfmpegMediaExtractor.class, isInAndroidSdk = false)
public class ShadowFfmpegMediaExtractor {
    @RealObject
    private FfmpegMediaExtractor extractor;
    private MediaExtractor media;

    @Implementation
    protected boolean _setDataSource(String path) {
        media = new MediaExtractor();
        try {
            media.setDataSource(path);
        } catch (IOException e) {
            media.release();
            media = null;
            return false;
        }
        MediaInfo info = ReflectionHelpers.getField(extractor, "mediaInfo");
        info.streamCount = media.getTrackCount();
        info.posVideoStream = -1;
        for (int i = 0; i < info.streamCount && info.posVideoStream < 0; i++) {
            MediaFormat format = media.getTrackFormat(i);
            if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(format.getString(MediaFormat.KEY_MIME))) {
                info.posVideoStream = i;
                info.width = format.getInteger(MediaFormat.KEY_WIDTH);
                info.height = format.getInteger(MediaFormat.KEY_HEIGHT);
                info.duration = format.getLong(MediaFormat.KEY_DURATION);
                info.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE, 0);
                info.bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE, 0);
                info.bufferSps = bytes(format.getByteBuffer("csd-0"));
                info.bufferPps = bytes(format.getByteBuffer("csd-1"));
            }
        }
        return true;
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return bytes;
    }

    @Implementation
    protected int _getNextPacket(ByteBuffer byteBuf, int ref) {
        int size = media == null ? -1 : media.readSampleData(byteBuf, 0);
        if (size < 0) {
            return -1;
        }
        PacketInfo packet = ReflectionHelpers.getField(extractor, "packetInfo");
        packet.timeStamp = media.getSampleTime();
        packet.flags = (media.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        media.advance();
        return size;
    }

    @Implementation
    protected void _selectTrack(int index, int ref) {
        media.selectTrack(index);
    }

    @Implementation
    protected void _release(int ref) {
        if (media != null) {
            media.release();
            media = null;
        }
    }
}
