package com.lanlevan.android_panoplayer.data;

/**
 * The settings element of the player XML.
 */
public class Settings {
    /**
     * Name of the scene played first.
     */
    public String panoinit = "";
    public String initmode = "";
    public boolean enablevr;
    public String title = "";

    @Override
    public String toString() {
        return "\n settings: init = " + panoinit + ", initmode = " + initmode + ", enablevr = " + enablevr
                + ", title = " + title;
    }
}
