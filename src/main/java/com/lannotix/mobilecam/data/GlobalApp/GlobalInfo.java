package com.lannotix.mobilecam.data.GlobalApp;

import com.lannotix.mobilecam.data.entity.LocalPbItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens of a run: the local album's photo and video lists, which the
 * panorama viewer walks with prev and next.
 */
public class GlobalInfo {
    private static final GlobalInfo instance = new GlobalInfo();
    private final List<LocalPbItemInfo> localPhotoList = new ArrayList<>();
    private final List<LocalPbItemInfo> localVideoList = new ArrayList<>();

    public static GlobalInfo getInstance() {
        return instance;
    }

    public List<LocalPbItemInfo> getLocalPhotoList() {
        return localPhotoList;
    }

    public List<LocalPbItemInfo> getLocalVideoList() {
        return localVideoList;
    }
}
