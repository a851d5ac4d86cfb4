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

    /**
     * Links to the Wi-Fi camera at address ("host" or "host:port"), which becomes the current
     * camera; null when it does not answer. Blocks while it waits for the camera.
     */
    public synchronized MyCamera connectCamera(String address) {
        disconnect();
        MyCamera camera = new MyCamera(address);
        if (camera.connect()) {
            curCamera = camera;
        }
        return curCamera;
    }

    public synchronized void disconnect() {
        if (curCamera != null) {
            curCamera.disconnect();
            curCamera = null;
        }
    }
}
