/*
 * Stand-in for the HMS Video Editor UI kit (Huawei's repository only, not served): the exported video.
 */
package com.huawei.hms.videoeditor.ui.api;

public class MediaInfo {
    private final String mediaPath;

    public MediaInfo(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }
}
