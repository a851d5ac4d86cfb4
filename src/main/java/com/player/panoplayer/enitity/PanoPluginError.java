package com.player.panoplayer.enitity;

public enum PanoPluginError {
    NETWORK(0);

    public int mErrorCode;

    PanoPluginError(int code) {
        this.mErrorCode = code;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric input. An unknown
     * code yields NETWORK.
     */
    public static PanoPluginError parseByString(String errorCodeStr) {
        int errorCode = Integer.parseInt(errorCodeStr);
        for (PanoPluginError error : values()) {
            if (error.mErrorCode == errorCode) {
                return error;
            }
        }
        return NETWORK;
    }
}
