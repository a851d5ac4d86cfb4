package com.lannotix.mobilecam.MyCamera;

/**
 * How a camera is reached.
 */
public class CameraType {
    public static final int WIFI_CAMERA = 1;
}
