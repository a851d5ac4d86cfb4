// Stand-in for the camera SDK's frame buffer (renamed iCatch SDK, com.evsalor; not served): the
// caller's bytes, and the size and time of the frame written into them.
package com.evsalor.reliant.customer.type;

public class ICatchFrameBuffer {
    private final byte[] buffer;
    private int frameSize;
    private double presentationTime;

    public ICatchFrameBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setPresentationTime(double presentationTime) {
        this.presentationTime = presentationTime;
    }
}
