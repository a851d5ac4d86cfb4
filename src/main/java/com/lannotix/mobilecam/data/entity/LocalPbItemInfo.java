package com.lannotix.mobilecam.data.entity;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of a local album list: a file on the phone, or (type "1") a date header.
 */
public class LocalPbItemInfo {
    /** "1" for a date header row, "2" for a file row; empty until a list is laid out. */
    public String type;
    /** The date a header row stands for. */
    public String time;
    public File file;
    public boolean isCheck;
    /** The order in which the row was ticked, from 1. */
    public int selectPosition;

    public LocalPbItemInfo() {
    }

    public LocalPbItemInfo(File file) {
        this.file = file;
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public String getFileSize() {
        return FileUtils.getSize(file);
    }

    /** The day the file was last written, which groups the rows under a header. */
    public String getFileDate() {
        return format("yyyy-MM-dd");
    }

    /** The time of day the file was last written. */
    public String getFileDateMMSS() {
        return format("HH:mm:ss");
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(file.lastModified()));
    }
}
