package com.lanlevan.remux;

/**
 * What Mp4Muxer encodes: the size, bit rate (bit/s), frame rate and key-frame distance (frames) of
 * the video, and the part of the source (microseconds, both zero for the whole file) whose audio it
 * carries over.
 */
public class RePixel {
    public int bitRate;
    public int frameRate;
    public int gopSize;
    public int width;
    public int height;
    public long startTime;
    public long endTime;
}
