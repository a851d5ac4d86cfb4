package com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the column's next page once its last row shows, unless a page is on its way or the
 * column has no more.
 */
class MusicScrollListener extends RecyclerView.OnScrollListener {
    final MusicLibraryListActivity activity;

    MusicScrollListener(MusicLibraryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getItemCount() > 0
            && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
            && !activity.loading && activity.hasMore) {
            activity.loading = true;
            activity.currentPage++;
            activity.viewModel.loadColumnContents(activity.columnId, activity.currentPage);
        }
    }
}
