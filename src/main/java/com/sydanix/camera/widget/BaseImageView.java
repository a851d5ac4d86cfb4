package com.sydanix.camera.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture laid over the video from startTime to endTime (ms); a GIF steps through its frames.
 */
public class BaseImageView extends AppCompatImageView {
    private long startTime;
    private long endTime;
    private boolean gif;
    private int frameIndex;

    public BaseImageView(Context context) {
        super(context);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isGif() {
        return gif;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }
}
