/*
 * Lists the device's audio tracks from MediaStore, sorted by display name, as a positional paging
 * source. Each page load runs a fresh query and walks the cursor from its first row, keeping only
 * the rows whose index falls in the requested window. loadInitial and loadRange both go through
 * query, so the first page and later ranges use the same ordering.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PositionalDataSource;

import com.huawei.hms.videoeditor.ui.common.bean.AudioData;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's audio tracks by name, as AudioDataSourceFactory pages them; hasData, which
 * AudioBoundaryCallback sets, tells whether there are any.
 */
public class AudioListViewModel extends AndroidViewModel {
    final MutableLiveData<Boolean> hasData = new MutableLiveData<>();
    AudioDataSource dataSource;

    public AudioListViewModel(@NonNull Application application) {
        super(application);
    }

    class AudioDataSource extends PositionalDataSource<AudioData> {
        private List<AudioData> query(int start, int count) {
            List<AudioData> tracks = new ArrayList<>();
            try (Cursor cursor = getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA}, null, null,
                MediaStore.Audio.Media.DISPLAY_NAME)) {
                // A null cursor gives an empty list. The loop stops once i reaches start + count.
                // For example, with start 40 and count 20, rows 0–39 are skipped, rows 40–59 are
                // kept, and the loop ends at i = 60. A shorter cursor just gives fewer tracks.
                for (int i = 0; cursor != null && cursor.moveToNext() && i < start + count; i++) {
                    if (i >= start) {
                        AudioData track = new AudioData();
                        // The column indices follow the projection order: 0 is DISPLAY_NAME and 1
                        // is DATA.
                        track.setName(cursor.getString(0));
                        track.setPath(cursor.getString(1));
                        tracks.add(track);
                    }
                }
            }
            return tracks;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<AudioData> callback) {
            // This is the two-argument onResult, which reports the start position but no total
            // count.
            callback.onResult(query(params.requestedStartPosition, params.requestedLoadSize),
                params.requestedStartPosition);
        }

        @Override
        public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<AudioData> callback) {
            callback.onResult(query(params.startPosition, params.loadSize));
        }
    }
}
