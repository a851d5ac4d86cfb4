package com.player.panoplayer.enitity;

/**
 * Player states as native code reports them: the code is the ordinal.
 */
public enum PanoPlayerStatus {
    IDLE,
    LOADING,
    LOADED,
    PREPARED,
    PLAYING,
    PAUSE,
    BUFFERING_START,
    BUFFERING_END,
    FINISH,
    ERROR;

    /**
     * A code outside the known range is reported as ERROR.
     */
    public static PanoPlayerStatus parseByInteger(int code) {
        PanoPlayerStatus[] all = values();
        return code >= 0 && code < all.length ? all[code] : ERROR;
    }
}
