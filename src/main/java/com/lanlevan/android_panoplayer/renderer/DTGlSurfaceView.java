package com.lanlevan.android_panoplayer.renderer;

import android.content.Context;

import com.player.panoplayer.GLSurfaceWidget;

/**
 * The GL view PanoPlayerSurfaceView hosts: the player's own GLSurfaceWidget (gesture, gyro and zoom
 * switches, click listeners, onDestroy).
 */
public class DTGlSurfaceView extends GLSurfaceWidget {
    public DTGlSurfaceView(Context context) {
        super(context);
    }
}
