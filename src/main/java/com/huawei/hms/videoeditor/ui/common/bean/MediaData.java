/*
 * A mutable holder for one media-store item, filled field by field through setters. Only path,
 * name, duration and the two trim values can be read back; the other fields are write-only here.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

import android.net.Uri;

/**
 * A picture or video of the device's media store; trimIn and trimOut are the milliseconds cut from
 * its start and end (none for a picked file).
 */
public class MediaData {
    private String dirPathName;
    /**
     * Serves as the item's identity in AudioExtractAdapter's diff, so two entries with equal paths
     * count as the same row.
     */
    private String path;
    private String filePath;
    private Uri uri;
    private String name;
    private long size;
    private String mimeType;
    private long addTime;
    private int width;
    private int height;
    /**
     * Milliseconds. AudioExtractAdapter divides it by 1000 for its mm:ss label, so 125000 shows as
     * 02:05.
     */
    private long duration;
    private long trimIn;
    private long trimOut;

    public void setDirPathName(String dirPathName) {
        this.dirPathName = dirPathName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }
}
