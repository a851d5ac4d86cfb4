// Stand-in for the camera SDK's frame info (renamed iCatch SDK, com.evsalor; not served): the size
// and time of a frame written into a caller's buffer.
package com.evsalor.pancam.core.jni.extractor;

public class PartialFrameInfo {
    private final int frameSize;
    private final double presentationTime;

    public PartialFrameInfo(int frameSize, double presentationTime) {
        this.frameSize = frameSize;
        this.presentationTime = presentationTime;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public double getPresentationTime() {
        return presentationTime;
    }
}
