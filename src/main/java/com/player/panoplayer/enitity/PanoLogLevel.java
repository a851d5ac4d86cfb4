package com.player.panoplayer.enitity;

public enum PanoLogLevel {
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6);

    public int logLevel;

    PanoLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
