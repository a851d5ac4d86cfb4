/*
 * Decode range in microseconds for MediaCodecDecoder; both zero means every frame is rendered.
 */
package com.lanlevan.remux;

public class DecoderOption {
    public long startTime;
    public long endTime;

    public DecoderOption(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
