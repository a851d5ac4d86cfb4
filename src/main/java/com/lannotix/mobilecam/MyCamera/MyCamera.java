package com.lannotix.mobilecam.MyCamera;

/**
 * A connected camera: what it told about itself and the operations its link offers.
 */
public class MyCamera {
    private final CameraFixedInfo cameraFixedInfo;
    private final FileOperation fileOperation;

    public MyCamera(CameraFixedInfo cameraFixedInfo, FileOperation fileOperation) {
        this.cameraFixedInfo = cameraFixedInfo;
        this.fileOperation = fileOperation;
    }

    public CameraFixedInfo getCameraFixedInfo() {
        return cameraFixedInfo;
    }

    public FileOperation getFileOperation() {
        return fileOperation;
    }
}
