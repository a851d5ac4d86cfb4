package com.player.panoplayer.enitity;

public class PanoNodePreview {
    public String url;
}
