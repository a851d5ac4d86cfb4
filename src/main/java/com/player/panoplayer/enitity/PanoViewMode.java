package com.player.panoplayer.enitity;

/**
 * mViewMode is the value native code receives.
 */
public enum PanoViewMode {
    DEF(0),
    FISHEYE(1),
    FLAT(2),
    ORIGINAL(3),
    VR_HORIZONTAL(4),
    VR_VERTICAL(5),
    LITTLEPLANET(6),
    SPHERE(7),
    SPACE3D(8);

    public int mViewMode;

    PanoViewMode(int viewMode) {
        this.mViewMode = viewMode;
    }
}
