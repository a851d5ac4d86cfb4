package com.huawei.hms.videoeditor.ui.pick;

import androidx.annotation.o0;

import com.huawei.hms.videoeditor.ui.common.bean.AudioData;

/**
 * Tells the owner whether the paged audio list has any items.
 */
class AudioBoundaryCallback extends b.m.j.e_2<AudioData> {
    final AudioListViewModel owner;

    AudioBoundaryCallback(AudioListViewModel audioListViewModel) {
        this.owner = audioListViewModel;
    }

    @Override
    public void onItemAtEndLoaded(@o0 AudioData audioData) {
    }

    @Override
    public void onItemAtFrontLoaded(@o0 AudioData audioData) {
        // An item loaded at the front, so the list has data.
        this.owner.hasData.o(true);
    }

    @Override
    public void onZeroItemsLoaded() {
        // Nothing loaded, so the list is flagged as empty.
        this.owner.hasData.o(false);
    }
}
