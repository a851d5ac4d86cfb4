/*
 * Gives the paging builder the view model's MediaDataSource, keeping the instance in
 * viewModel.dataSource so the view model can reach it.
 */
package com.huawei.hms.videoeditor.ui.pick;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

class MediaDataSourceFactory extends DataSource.Factory {
    final PickPictureViewModel viewModel;

    MediaDataSourceFactory(PickPictureViewModel pickPictureViewModel) {
        this.viewModel = pickPictureViewModel;
    }

    @Override
    @NonNull
    public DataSource create() {
        // A new source is built only when none exists or the current one has been invalidated.
        // After invalidation, this is how a refresh gets fresh queries.
        if (this.viewModel.dataSource == null || this.viewModel.dataSource.isInvalid()) {
            this.viewModel.dataSource = this.viewModel.new MediaDataSource();
        }
        return this.viewModel.dataSource;
    }
}
