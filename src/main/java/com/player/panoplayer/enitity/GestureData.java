package com.player.panoplayer.enitity;

/**
 * View state shared with native code each frame: yaw and pitch in radians, fov in degrees;
 * scale and offsets apply in flat modes.
 */
public class GestureData {
    public boolean isFovScale;
    public boolean isGestureAction;
    public float xOffset;
    public float yOffset;
    public float scale;
    public float pitch;
    public float yaw;
    public float fov;
}
