/*
 * Pages device images from MediaStore into a LiveData PagedList for a picker, optionally limited
 * to paths containing dirPath. LivePagedListBuilder asks MediaDataSourceFactory for a
 * MediaDataSource. Its loadInitial and loadAfter call queryMediaPage with a page index as the key.
 * MediaBoundaryCallback turns empty and non-empty results into hasItemsState. Rows that fail
 * validation are dropped, so a page can return fewer than 20 items; the skippedInvalidImage flag
 * keeps paging going in that case.
 */
package com.huawei.hms.videoeditor.ui.pick;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.DividerDecorationFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickPictureViewModel extends AndroidViewModel {
    /**
     * Shared with MediaDataSourceFactory, which replaces it when it is null or invalid. It stays
     * null until the first create.
     */
    DataSource dataSource;
    /**
     * Written only by MediaBoundaryCallback: false when nothing was loaded, true once a first item
     * exists.
     */
    final MutableLiveData<Boolean> hasItemsState = new MutableLiveData<>();
    /**
     * Set by queryMediaPage when it drops a row, and read and cleared by the next load callback.
     */
    private boolean skippedInvalidImage = false;
    private final LiveData<PagedList<MediaData>> pagedList;
    /**
     * An empty value means no path filter. Any other value is matched as a substring of the file
     * path.
     */
    private String dirPath = "";

    PagedList.BoundaryCallback<MediaData> boundaryCallback = new MediaBoundaryCallback(this);
    DataSource.Factory dataSourceFactory = new MediaDataSourceFactory(this);


    public PickPictureViewModel(@NonNull Application application) {
        super(application);
        // A page size of 20 matches the fixed LIMIT in queryMediaPage. The initial load size hint
        // of 40 is ignored, because every query returns at most 20 rows.
        PagedList.Config pagedListConfig = new PagedList.Config.Builder()
                .setPageSize(20)
                .setInitialLoadSizeHint(40)
                .setPrefetchDistance(40)
                .build();
        // The initial key 0 becomes page 0, the newest 20 images by DATE_ADDED.
        pagedList = new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig)
                .setInitialLoadKey(0)
                .setBoundaryCallback(boundaryCallback)
                .build();
    }

    public LiveData<PagedList<MediaData>> getPagedList() {
        return pagedList;
    }

    /**
     * query the database for mediaData
     *
     * @param context the context
     * @param currentPage current page of mediaData
     * @return list
     */
    private List<MediaData> queryMediaPage(Context context, int currentPage) {
        List<MediaData> datas = new ArrayList<>();
        Cursor cursor = null;
        String[] imageProjection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The projection is indexed by position below: 0 id, 2 path, 3 size, 4 mime, 5 date added,
        // 6 and 7 width and height.
        String orderBy = PickUtils.newStringBuilder(imageProjection[5]).append(" DESC").toString();
        String selection = imageProjection[2] + " like?";
        // The wildcards on both sides make this a substring match. For example, dirPath "Camera"
        // matches any path containing "Camera".
        String[] selectionArgs = {PickUtils.newStringBuilder("%").append(dirPath).append("%").toString()};

        // query the database
        try {
            // Above Android 10, paging goes through the QUERY_ARG bundle. On Android 10 and below,
            // LIMIT is appended to the sort order instead. Both use offset = page * 20, so page 2
            // reads rows 40 to 59.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                // if the device version is above Android 10
                Bundle bundle = new Bundle();
                // query selection criteria
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, DividerDecorationFactory.isEmpty(dirPath)
                        ? null : selection);
                // query selection args
                bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        DividerDecorationFactory.isEmpty(dirPath) ? null : selectionArgs);
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, imageProjection[5] + " DESC");
                bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, 20);
                bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, currentPage * 20);
                // execute the query
                cursor = context.getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, bundle, null);
            } else {
                // if the device version is Android 10 or below
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                        DividerDecorationFactory.isEmpty(dirPath) ? null : selection,
                        DividerDecorationFactory.isEmpty(dirPath) ? null : selectionArgs,
                        PickUtils.newStringBuilder(orderBy + " LIMIT ").append(currentPage * 20).append(" , ")
                                .append(20).toString());
            }
        } catch (SecurityException e) {
            // If the query throws, the cursor stays null and the method returns an empty list.
            // That empty list then ends paging, unless skippedInvalidImage is already set.
            SmartLog.e("PickPictureViewModel", "query media failed: SecurityException");
        } catch (IllegalArgumentException e) {
            SmartLog.e("PickPictureViewModel", "query media failed: IllegalArgumentException");
        }

        // parsing data
        while (cursor != null && cursor.moveToNext()) {
            try {
                int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[0]));
                cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[1]));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[2]));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(imageProjection[3]));
                String fileMime = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[4]));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(imageProjection[5]));
                int picWidth = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[6]));
                int picHeight = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[7]));
                // The content Uri is built from the row id, because the DATA path may not be
                // usable directly on newer versions.
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));

                // Below Android 10, rows with an empty path or a missing or zero-length file are
                // dropped and set skippedInvalidImage.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (TextUtils.isEmpty(filePath)) {
                        skippedInvalidImage = true;
                        continue;
                    }
                    File file = new File(filePath);
                    if (!file.exists() || file.length() <= 0) {
                        skippedInvalidImage = true;
                        continue;
                    }
                }

                if (!HVEUtil.isLegalImage(filePath)) {
                    skippedInvalidImage = true;
                    continue;
                }

                // A cached MediaData is reused as the same object, and its dirPath is overwritten
                // with the current filter.
                MediaData cachedData = MediaDataCache.getInstance().getMediaData(filePath);
                if (cachedData != null) {
                    cachedData.setDirPathName(dirPath);
                    datas.add(cachedData);
                } else {
                    MediaData mediaData = new MediaData();
                    mediaData.setDirPathName(dirPath);
                    mediaData.setPath(filePath);
                    mediaData.setFilePath(filePath);
                    mediaData.setUri(uri);
                    mediaData.setSize(fileSize);
                    mediaData.setMimeType(fileMime);
                    mediaData.setAddTime(dateAdded);
                    mediaData.setWidth(picWidth);
                    mediaData.setHeight(picHeight);
                    datas.add(mediaData);
                }
            } catch (Exception e) {
                SmartLog.e("PickPictureViewModel", e.getMessage());
            }
        }

        // close the database
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return datas;
    }

    /**
     * Uses the page index as the key. loadBefore does nothing because the first page has no
     * previous key, so the list only grows forward.
     */
    class MediaDataSource extends PageKeyedDataSource<Integer, MediaData> {

        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> loadInitialParams, @NonNull LoadInitialCallback<Integer, MediaData> loadInitialCallback) {
            List<MediaData> mediaDataList = queryMediaPage(getApplication().getApplicationContext(), 0);
            // Because a page holds at most 20 rows, this is true only when exactly 20 came back.
            // For example, 20 rows give next key 1, and 13 rows give null, which ends the list.
            boolean isCanLoadMore = mediaDataList.size() != 0 && mediaDataList.size() % 20 == 0;
            // if some images are skipped, it's possible that there are more images to load
            if (skippedInvalidImage) {
                // A page shortened by dropped rows may not be the last one, so loading continues.
                // The flag is cleared so it applies only to this page.
                isCanLoadMore = true;
                skippedInvalidImage = false;
            }
            // load the first page
            loadInitialCallback.onResult(mediaDataList, null, isCanLoadMore
                    ? 1 : null);
        }

        @Override
        public void loadBefore(@NonNull LoadParams<Integer> loadParams, @NonNull LoadCallback<Integer, MediaData> loadCallback) {
        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> loadParams, @NonNull LoadCallback<Integer, MediaData> loadCallback) {
            // loadParams.key is the page index chosen by the previous load, so key 3 queries
            // offset 60.
            List<MediaData> mediaDataList = queryMediaPage(getApplication().getApplicationContext(), loadParams.key);
            boolean isCanLoadMore = mediaDataList.size() != 0 && mediaDataList.size() % 20 == 0;
            if (skippedInvalidImage) {
                isCanLoadMore = true;
                skippedInvalidImage = false;
            }
            // load pages after the initial page
            loadCallback.onResult(mediaDataList, isCanLoadMore
                    ? loadParams.key + 1 : null);
        }
    }

    /**
     * Returns null until the factory has created a source.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Only changes the filter used by later queries. Pages already loaded are not queried again
     * unless the data source is invalidated.
     */
    public void setDirPath(String dirPathName) {
        dirPath = dirPathName;
        SmartLog.e("PickPictureViewModel", "dirPathName:" + dirPathName);
    }
}
