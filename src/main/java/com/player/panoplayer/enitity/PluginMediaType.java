package com.player.panoplayer.enitity;

public enum PluginMediaType {
    VIDEO
}
