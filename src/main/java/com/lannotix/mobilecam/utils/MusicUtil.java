/*
 * Builds a song list from the device's external audio media store, keeping entries larger than
 * 800000 bytes, and formats millisecond times as m:ss. getmusic replaces the static list on every
 * call and leaves the last row read in the static song field.
 */
package com.lannotix.mobilecam.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lannotix.mobilecam.data.entity.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicUtil {
    public static List<Song> list;
    public static Song song;
    public static List<Song> getmusic(Context context) {
        list= new ArrayList();
        Cursor cursor = null;
        // The sort argument is the IS_MUSIC column, so rows are ordered by that flag, and no
        // selection filters them.
        cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
        if (cursor!=null) {
            while (cursor.moveToNext()) {
                song=new Song();
                song.song = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // Duration is kept in whole seconds, truncated from the media store's
                // milliseconds.
                song.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))/1000;
                song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                song.file=new File(song.path);
                if (song.size>800000) {
                    // Example: "Artist-Title.mp3" gives singer "Artist" and song "Title.mp3"; only
                    // the first two split parts are used.
                    if (song.song.contains("-")) {
                        String[] str = song.song.split("-");
                        song.singer = str[0];
                        song.song = str[1];
                    }
                    list.add(song);
                }
            }
            cursor.close();
        }
        return list;
    }
    public static String formatTime(int time) {
        // Example: 65000 gives 65 seconds, which prints as "1:05"; the zero pad applies for 0 to 9
        // seconds.
        if (time / 1000 % 60 < 10) {
            return time / 1000 / 60 + ":0" + time / 1000 % 60;
        } else {
            return time / 1000 / 60 + ":" + time / 1000 % 60;
        }
    }

}
