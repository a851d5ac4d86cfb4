package com.player.panoplayer.enitity;

/**
 * Plugin states as native code reports them: the code is the ordinal.
 */
public enum PanoPluginStatus {
    PREPARED,
    PLAYING,
    PAUSE,
    STOP,
    FINISH,
    CODEC_SWITCH,
    ERROR;

    /**
     * A code outside the known range is reported as ERROR.
     */
    public static PanoPluginStatus parseByInteger(int code) {
        PanoPluginStatus[] all = values();
        return code >= 0 && code < all.length ? all[code] : ERROR;
    }
}
