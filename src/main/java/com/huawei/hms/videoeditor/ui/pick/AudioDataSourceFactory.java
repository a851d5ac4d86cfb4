/*
 * Gives the paging library the owner's AudioDataSource, storing it on the owner so both share one
 * instance. A new source is built only when none exists or the last one was invalidated.
 */
package com.huawei.hms.videoeditor.ui.pick;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

class AudioDataSourceFactory extends DataSource.Factory {
    final AudioListViewModel owner;

    AudioDataSourceFactory(AudioListViewModel audioListViewModel) {
        this.owner = audioListViewModel;
    }

    @Override
    @NonNull
    public DataSource create() {
        // An invalidated DataSource cannot feed a new PagedList, so after a refresh a new inner
        // source is created on the owner.
        if (this.owner.dataSource == null || this.owner.dataSource.isInvalid()) {
            AudioListViewModel audioListViewModel = this.owner;
            audioListViewModel.dataSource = audioListViewModel.new AudioDataSource();
        }
        return this.owner.dataSource;
    }
}
