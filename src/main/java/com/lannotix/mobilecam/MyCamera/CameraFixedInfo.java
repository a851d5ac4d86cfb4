package com.lannotix.mobilecam.MyCamera;

/**
 * What a camera reports of itself on connecting.
 */
public class CameraFixedInfo {
    private final String cameraName;

    public CameraFixedInfo(String cameraName) {
        this.cameraName = cameraName;
    }

    /** The model, such as "A6S", "A6P", "A6MAX", "A8" or "A3S". */
    public String getCameraName() {
        return cameraName;
    }
}
