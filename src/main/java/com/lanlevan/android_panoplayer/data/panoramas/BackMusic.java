package com.lanlevan.android_panoplayer.data.panoramas;

public class BackMusic {
    public String url;
    /**
     * 0..1, as MediaPlayer.setVolume takes it.
     */
    public float volume = 1f;
    public boolean isautoplay;

    @Override
    public String toString() {
        return "\n backgroundmusic: url = " + url + ", volume = " + volume + ", isautoplay = " + isautoplay;
    }
}
