/*
 * Tells the owning audio list model whether its paged list has any items. A load at the front
 * posts true to hasData, an empty first load posts false, and loads at the end change nothing.
 */
package com.huawei.hms.videoeditor.ui.pick;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import com.huawei.hms.videoeditor.ui.common.bean.AudioData;

class AudioBoundaryCallback extends PagedList.BoundaryCallback<AudioData> {
    final AudioListViewModel owner;

    AudioBoundaryCallback(AudioListViewModel audioListViewModel) {
        this.owner = audioListViewModel;
    }

    @Override
    public void onItemAtEndLoaded(@NonNull AudioData audioData) {
    }

    @Override
    public void onItemAtFrontLoaded(@NonNull AudioData audioData) {
        // postValue hands the value to the main thread, so this works from whichever thread the
        // paging library calls back on.
        this.owner.hasData.postValue(true);
    }

    @Override
    public void onZeroItemsLoaded() {
        this.owner.hasData.postValue(false);
    }
}
