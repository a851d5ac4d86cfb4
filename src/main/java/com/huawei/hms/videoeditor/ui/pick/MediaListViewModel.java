/*
 * Exposes a LiveData of paged video lists read from MediaStore. A factory creates a fresh
 * VideoDataSource whenever the paging library asks for one. Each page is a single query limited to
 * 20 rows at an offset of page × 20, ordered by DATE_ADDED descending. Page keys are integers
 * starting at 0, and a page with fewer than 20 rows ends the list.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the device's videos newest first, 20 rows per query.
 */
public class MediaListViewModel extends AndroidViewModel {
    private final LiveData<PagedList<MediaData>> mediaList;

    public MediaListViewModel(@NonNull Application application) {
        super(application);
        DataSource.Factory<Integer, MediaData> factory = new DataSource.Factory<Integer, MediaData>() {
            @NonNull
            @Override
            public DataSource<Integer, MediaData> create() {
                return new VideoDataSource();
            }
        };
        // Page size, initial load hint and prefetch distance are all 20, matching the fixed limit
        // in queryVideoPage. The initial key is set to 0, but loadInitial always loads page 0
        // whatever key it is given.
        mediaList = new LivePagedListBuilder<>(factory, new PagedList.Config.Builder().setPageSize(20)
            .setInitialLoadSizeHint(20).setPrefetchDistance(20).build()).setInitialLoadKey(0).build();
    }

    public LiveData<PagedList<MediaData>> getMediaList() {
        return mediaList;
    }

    private List<MediaData> queryVideoPage(int page) {
        List<MediaData> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION};
        Bundle args = new Bundle();
        // Uses the Bundle form of query, so sorting, limit and offset are passed as query
        // arguments rather than built into the SQL text.
        args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Video.Media.DATE_ADDED + " DESC");
        args.putInt(ContentResolver.QUERY_ARG_LIMIT, 20);
        // The offset skips whole pages: page 3 gives offset 60, so rows 60–79 are returned.
        args.putInt(ContentResolver.QUERY_ARG_OFFSET, page * 20);
        try (Cursor cursor = getApplication().getContentResolver()
            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                MediaData video = new MediaData();
                video.setPath(cursor.getString(0));
                video.setName(cursor.getString(1));
                video.setDuration(cursor.getLong(2));
                videos.add(video);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            SmartLog.e("MediaListViewModel", "query videos failed: " + e.getMessage());
        }
        return videos;
    }

    private class VideoDataSource extends PageKeyedDataSource<Integer, MediaData> {
        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> params,
            @NonNull LoadInitialCallback<Integer, MediaData> callback) {
            List<MediaData> videos = queryVideoPage(0);
            // The previous key is null. The next key is 1 only when a full page of 20 came back.
            // If the total is an exact multiple of 20, one extra query returns an empty page that
            // ends the list.
            callback.onResult(videos, null, videos.size() == 20 ? 1 : null);
        }

        @Override
        public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, MediaData> callback) {
        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, MediaData> callback) {
            List<MediaData> videos = queryVideoPage(params.key);
            // Page 2 returning 20 rows sets key 3 for the next load; returning 7 rows gives null
            // and stops paging.
            callback.onResult(videos, videos.size() == 20 ? params.key + 1 : null);
        }
    }
}
