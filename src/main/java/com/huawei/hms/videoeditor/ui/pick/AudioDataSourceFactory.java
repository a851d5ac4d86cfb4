package com.huawei.hms.videoeditor.ui.pick;

import androidx.annotation.o0;

class AudioDataSourceFactory extends b.m.d_2.b_2 {
    final AudioListViewModel owner;

    AudioDataSourceFactory(AudioListViewModel audioListViewModel) {
        this.owner = audioListViewModel;
    }

    @Override
    @o0
    public b.m.d_2 create() {
        // Reuses the owner's data source until it is invalidated, then creates and stores a fresh
        // one.
        if (this.owner.dataSource == null || this.owner.dataSource.isInvalid()) {
            AudioListViewModel audioListViewModel = this.owner;
            audioListViewModel.dataSource = audioListViewModel.new AudioDataSource();
        }
        return this.owner.dataSource;
    }
}
