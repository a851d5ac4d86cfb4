package com.player.panoplayer.enitity;

import android.graphics.SurfaceTexture;

/**
 * The OES texture a decoder renders into, handed to native code.
 */
public class CodecExtInfo {
    public SurfaceTexture surfaceTexture;
    public int textureId;
}
