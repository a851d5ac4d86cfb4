package com.player.panoplayer.decoder;

import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginState;

/**
 * Decoder events; the first argument is the path index given to setDataSource.
 */
public interface IDecoderListener {
    void onDecoderStateChanged(int pathIndex, PluginState state, String msg);

    void onDecoderFramesChanged(int pathIndex, PluginFrame[] frames);

    void onDecoderProgressChanged(int pathIndex, long position, long second, long third);
}
