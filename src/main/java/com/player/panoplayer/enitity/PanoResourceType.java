package com.player.panoplayer.enitity;

/**
 * The ordinal goes to native code (PanoNodeImage.getPanoResourceTypeValue).
 */
public enum PanoResourceType {
    SPHERE,
    CUBE,
    VIDEO,
    OBJ3D
}
