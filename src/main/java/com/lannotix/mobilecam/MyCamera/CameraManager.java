package com.lannotix.mobilecam.MyCamera;

/**
 * Holds the camera the app is connected to; none until a camera link is made.
 */
public class CameraManager {
    private static final CameraManager instance = new CameraManager();
    private MyCamera curCamera;

    public static CameraManager getInstance() {
        return instance;
    }

    /** The connected camera, or null. */
    public MyCamera getCurCamera() {
        return curCamera;
    }
}
