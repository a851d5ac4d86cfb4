package com.lanlevan.remux;

public class MediaInfo {

    public int posVideoStream;//视频流id
    public int streamCount;//媒体流数
    public int width; //file width;
    public int height; //file height
    public int bitRate; //file bit rate
    public int frameRate; //file frame rate

    public long duration; //file duration
    /**
     * These go into MediaFormat as csd-1 for PPS and csd-0 for SPS.
     */
    public byte[] bufferPps;
    public byte[] bufferSps;
}
