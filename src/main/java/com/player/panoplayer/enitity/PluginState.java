package com.player.panoplayer.enitity;

/**
 * Decoder states. The ordinal goes to native code (Plugin.notifyPluginStateChanged).
 */
public enum PluginState {
    PREPARED,
    PLAYING,
    PAUSE,
    COMPLETED,
    ERROR,
    SEEK_COMPLETE
}
