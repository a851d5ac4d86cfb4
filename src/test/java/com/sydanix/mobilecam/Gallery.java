/*
 * Stands in for the media store provider. The three static lists are shared by every instance, and
 * each setter registers the provider again under MediaStore's authority. The Bundle query builds
 * video and image rows from files, newest first and paged; every other URI falls through to the
 * five-argument query, which answers the audio table or a single path row. Durations come from
 * ffprobe through Clips.seconds.
 */
package com.sydanix.mobilecam;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The phone's media store in tests, for a picked item: answers the file path given in the
 * content URI's "path" parameter. Set up with Robolectric.setupContentProvider(Gallery.class, authority).
 * The songs on the phone (songsOnPhone) are its audio table, one row for each file; its videos and
 * pictures (videosOnPhone, picturesOnPhone) its video and image tables, newest file first, paged by
 * the query's limit and offset.
 */
public class Gallery extends ContentProvider {
    /**
     * Unlike the other two lists, songs has no default, so songsOnPhone must run before the audio
     * table is queried.
     */
    private static List<File> songs;
    private static List<File> videos = new ArrayList<>();
    private static List<File> pictures = new ArrayList<>();

    public static void songsOnPhone(File... files) {
        songs = Arrays.asList(files);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    public static void videosOnPhone(File... files) {
        videos = Arrays.asList(files);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    public static void picturesOnPhone(File... files) {
        pictures = Arrays.asList(files);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (!video && !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            // ContentProvider's default Bundle query passes on to the five-argument query below,
            // which is how audio and path lookups are answered.
            return super.query(uri, projection, args, signal);
        }
        // A copy, so that sorting does not reorder the list the test passed in.
        List<File> files = new ArrayList<>(video ? videos : pictures);
        // Newest first: files aged 10 s and 60 s come out with the 10 s one first.
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        // Clamped to the size: an offset of 30 on 25 files gives an empty page instead of a
        // subList exception.
        int offset = Math.min(args.getInt(ContentResolver.QUERY_ARG_OFFSET), files.size());
        MatrixCursor cursor = new MatrixCursor(projection);
        // The limit is 1000 when absent; offset 20 with limit 10 on 25 files gives the sorted
        // files 20 to 24.
        for (File file : files.subList(offset, Math.min(offset + args.getInt(ContentResolver.QUERY_ARG_LIMIT, 1000), files.size()))) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    // The 1-based place in the sorted list, so ids stay the same across pages;
                    // equal files share the first one's id.
                    case MediaStore.MediaColumns._ID: row[i] = files.indexOf(file) + 1; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = file.getName(); break;
                    case MediaStore.MediaColumns.DATA: row[i] = file.getPath(); break;
                    case MediaStore.MediaColumns.SIZE: row[i] = file.length(); break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = video ? "video/mp4" : "image/jpeg"; break;
                    // Seconds, not the milliseconds that lastModified gives.
                    case MediaStore.MediaColumns.DATE_ADDED: row[i] = file.lastModified() / 1000; break;
                    // Runs ffprobe for every video row; images have no duration.
                    case MediaStore.MediaColumns.DURATION: row[i] = video ? (long) (Clips.seconds(file) * 1000) : null; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Ignores projection, selection and sort order: always these five columns, one row per
        // song in the order given.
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
        // Any other URI, such as a picked item's, gets one DATA row holding its path parameter, or
        // null if there is none.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[]{uri.getQueryParameter("path")});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is stored: insert gives null, and delete and update report zero rows.
     */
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
