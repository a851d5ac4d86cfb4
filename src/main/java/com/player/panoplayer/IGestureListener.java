package com.player.panoplayer;

import com.player.panoplayer.enitity.PlatformGestureData;

public interface IGestureListener {
    /**
     * Asked once per frame to write the pending gesture into platform; flat is true in the flat
     * view modes.
     */
    void onGestureRequestData(PlatformGestureData platform, boolean flat);
}
