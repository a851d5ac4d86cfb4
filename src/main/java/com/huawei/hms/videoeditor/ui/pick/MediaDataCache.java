/*
 * Process-wide singleton that holds MediaData by file path in a ConcurrentHashMap, together with
 * the item most recently selected.
 */
package com.huawei.hms.videoeditor.ui.pick;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The media the pickers have made, by path, and the one last picked.
 */
public class MediaDataCache {
    private static final MediaDataCache INSTANCE = new MediaDataCache();
    private final Map<String, MediaData> mediaDataMap = new ConcurrentHashMap<>();
    private MediaData selectedMedia;

    public static MediaDataCache getInstance() {
        return INSTANCE;
    }

    public MediaData getSelectedMedia() {
        return selectedMedia;
    }

    public MediaData getMediaData(String path) {
        // ConcurrentHashMap rejects null keys, so a null path is answered with null before the
        // lookup.
        return path == null ? null : mediaDataMap.get(path);
    }

    public interface MediaSelectionListener {
        void onMediaDataChanged(MediaData mediaData);
    }
}
