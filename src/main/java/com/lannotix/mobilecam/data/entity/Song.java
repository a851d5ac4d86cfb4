package com.lannotix.mobilecam.data.entity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the music list: a song on the phone, or (type "1") a date header.
 */
public class Song {
    public String song;
    public String singer;
    public String path;
    /** In whole seconds. */
    public int duration;
    public long size;
    public File file;
    /** "1" for a date header row, "2" for a song row; empty until the list is laid out. */
    public String type;
    /** The date a header row stands for. */
    public String time;
    public boolean isCheck;
    public boolean isPlay;
    /** How far the preview has played, in percent of duration. */
    public int playPosition;

    /** The day the song's file was last written, which groups the rows under a header. */
    public String getFileDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(file.lastModified()));
    }
}
