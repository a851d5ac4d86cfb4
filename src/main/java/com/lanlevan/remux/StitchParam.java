/*
 * Mutable stitch settings. ReVideoStitch replaces zero fps, bitrate and gopSize with defaults and
 * copies the ordinal of deviceId into _deviceId.
 */
package com.lanlevan.remux;

public class StitchParam {

    public String path ;
    public String savePath ;

    public DeviceId deviceId;
    public String calibration ;

    public int panoWidth ;
    public int panoHeight ;
    int _deviceId ;

    public boolean isUseHwDecoder = true;
    public boolean isUseHwEncoder = true;
    boolean isReWind ;

    public int fps;
    public int bitrate;
    public int gopSize;

    public long startTime;
    public long endTime;
}
