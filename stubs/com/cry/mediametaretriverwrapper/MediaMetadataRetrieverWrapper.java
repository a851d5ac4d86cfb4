/*
 * Stand-in for the MediaMetaRetrieverWrapper library (com.cry.mediametaretriverwrapper; JitPack
 * only, not served): takes a video's frames every interval off the main thread, through Android's
 * MediaMetadataRetriever, scaled down, and hands each to the callback in order.
 */
package com.cry.mediametaretriverwrapper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MediaMetadataRetrieverWrapper {
    public interface BitmapCallBack {
        void onComplete(Bitmap bitmap);
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private volatile boolean released;

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    /** A frame every intervalMs from the start, each 1/scale of the video's size. */
    public void getFramesInterval(long intervalMs, int scale, BitmapCallBack callBack) {
        new Thread(() -> {
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long end = duration == null ? 0 : Long.parseLong(duration);
            for (long ms = 0; ms < end && !released; ms += intervalMs) {
                Bitmap frame = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null && !released) {
                    callBack.onComplete(Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / scale),
                            Math.max(1, frame.getHeight() / scale), true));
                }
            }
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }, "frames").start();
    }

    public void release() {
        released = true;
    }
}
