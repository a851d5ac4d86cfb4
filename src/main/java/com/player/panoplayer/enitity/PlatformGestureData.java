package com.player.panoplayer.enitity;

/**
 * Gesture data plus the gyro angles (radians) and inertia the gesture handler adds.
 */
public class PlatformGestureData {
    public GestureData gestureData;
    public float gyroEulerPitch;
    public float gyroEulerYaw;
    public float gyroEulerRoll;
    public float yawAdd;
    public float pitchAdd;
}
