package com.lanlevan.android_panoplayer.hotspotutil.music;

/**
 * What a music player plays for.
 */
public enum Type {
    HotMusic
}
