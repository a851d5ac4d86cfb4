package com.player.panoplayer.enitity;

public enum PluginColorFormat {
    MEDIACODEC
}
