package com.sydanix.mobilecam;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's media store in tests, for a picked item: answers the file path given in the
 * content URI's "path" parameter. Set up with Robolectric.setupContentProvider(Gallery.class, authority).
 * The songs on the phone (songsOnPhone) are its audio table, one row for each file.
 */
public class Gallery extends ContentProvider {
    private static List<File> songs;

    public static void songsOnPhone(File... files) {
        songs = Arrays.asList(files);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE});
            for (File song : songs) {
                cursor.addRow(new Object[]{song.getName(), "<unknown>", song.getPath(),
                        (long) (Clips.seconds(song) * 1000), song.length()});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[]{uri.getQueryParameter("path")});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
