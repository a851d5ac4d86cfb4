package com.player.panoplayer;

import com.player.panoplayer.enitity.PanoPluginStatus;

public interface IPanoPluginListener {
    void onPanoPluginStateChanged(PanoPluginStatus status, String msg);

    /**
     * The three values arrive in the order the decoder reports them: current position, buffered
     * length, duration.
     */
    void onPanoPluginProgressChanged(long current, long buffered, long total);
}
