package com.player.panoplayer;

import com.player.panoplayer.enitity.PanoPlayerStatus;

public interface IPanoPlayerListener {
    /**
     * Called once the XML config is parsed, with the first scene's device id.
     */
    void onPanoPlayerConfigLoaded(int deviceId);

    void onPanoPlayerStatusChanged(PanoPlayerStatus status, String msg);
}
