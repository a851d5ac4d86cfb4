// Stand-in for Android's media library (libmedia_jni) behind MediaMetadataRetriever, which cannot
// run on this host, as a Robolectric shadow (src/test/resources/robolectric.properties): reads a
// local video's length, size and rotation with the machine's ffprobe and its frames with ffmpeg. A
// video opened by its file descriptor (as Glide's video decoder does) is read at the file that the
// descriptor names (Linux's /proc/self/fd).
package com.sydanix.natives;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import Jni.FFmpegCmd;

import com.lanlevan.natives.Ffmpeg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        path = uri.getPath();
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd) {
        try {
            path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"))).toString();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (path == null) {
            return null;
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                String seconds = FFmpegCmd.probe(path, null, "format=duration");
                return seconds == null ? null : String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return FFmpegCmd.probe(path, "v:0", "stream=width");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return FFmpegCmd.probe(path, "v:0", "stream=height");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                String rotation = FFmpegCmd.probe(path, "v:0", "stream_side_data=rotation");
                return String.valueOf(rotation == null ? 0 : (360 - Integer.parseInt(rotation) % 360) % 360);
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (path == null) {
            return null;
        }
        try {
            // a negative time asks for any frame: the first
            byte[] png = Ffmpeg.run("ffmpeg", "-ss", String.valueOf(Math.max(timeUs, 0) / 1e6), "-i", path, "-frames:v", "1",
                    "-f", "image2pipe", "-c:v", "png", "-");
            return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /** The frame scaled to fit within dstWidth x dstHeight, keeping its aspect ratio. */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) {
            return null;
        }
        float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
    }

    @Implementation
    protected void release() {
        path = null;
    }
}
