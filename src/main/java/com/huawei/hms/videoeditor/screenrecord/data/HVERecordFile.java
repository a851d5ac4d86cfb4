package com.huawei.hms.videoeditor.screenrecord.data;

import android.net.Uri;

import java.util.Date;

/**
 * A finished recording: its name without the extension, its date, its length in milliseconds, its
 * size in bytes and where it is.
 */
public class HVERecordFile {
    private final String name;
    private final Date date;
    private final long duration;
    private final long size;
    private final Uri uri;

    public HVERecordFile(String name, Date date, long duration, long size, Uri uri) {
        this.name = name;
        this.date = date;
        this.duration = duration;
        this.size = size;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public Uri getUri() {
        return uri;
    }
}
