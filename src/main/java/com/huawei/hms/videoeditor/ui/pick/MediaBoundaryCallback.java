/*
 * Tells PickPictureViewModel.hasItemsState whether the paged media list has any items. It posts
 * false when the first load returns nothing and true once a first item is loaded. postValue lets
 * these calls run off the main thread.
 */
package com.huawei.hms.videoeditor.ui.pick;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

class MediaBoundaryCallback extends PagedList.BoundaryCallback<MediaData> {
    final PickPictureViewModel viewModel;

    MediaBoundaryCallback(PickPictureViewModel pickPictureViewModel) {
        this.viewModel = pickPictureViewModel;
    }

    @Override
    public void onZeroItemsLoaded() {
        this.viewModel.hasItemsState.postValue(Boolean.FALSE);
    }

    @Override
    public void onItemAtFrontLoaded(@NonNull MediaData mediaData) {
        this.viewModel.hasItemsState.postValue(Boolean.TRUE);
    }

    @Override
    public void onItemAtEndLoaded(@NonNull MediaData mediaData) {
    }
}
