package com.lanlevan.remux;

/**
 * The packet that the native FFmpeg extractor read last: its MediaCodec buffer flags and its
 * presentation time in microseconds.
 */
public class PacketInfo {
    public int flags;
    public long timeStamp;
}
