/*
 * Loads the next animation page once the list comes to rest on its last item after a scroll with
 * positive dx, and posts one exposure analytics event the first time the list scrolls with items
 * showing. It reads and writes the owning fragment's paging and reporting fields directly:
 * hasNextPage, currentPage, selectedColumnIndex and exposureReported. onScrolled records the
 * scroll direction, and onScrollStateChanged checks it later.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.animation.videoanimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10007;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

class AnimationPanelScrollListener extends RecyclerView.OnScrollListener {
    final AnimationPanelFragment fragment;
    /**
     * Rewritten on every onScrolled from the sign of dx, so it reflects only the most recent
     * scroll step; a final step with dx 0 or negative clears it.
     */
    private boolean scrolledDown = false;

    AnimationPanelScrollListener(AnimationPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Paging fires only after scrolling has stopped and the last item is fully shown; e.g.
        // with 20 items, findLastCompletelyVisibleItemPosition must return 19.
        if (fragment.hasNextPage && mLayoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE
                && mLayoutManager.findLastCompletelyVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
            if (scrolledDown) {
                // currentPage is advanced before the request, so the incremented value is the page
                // requested for the currently selected column.
                fragment.currentPage++;
                fragment.animationViewModel.loadAnimations(
                        fragment.columnList.get(fragment.selectedColumnIndex),
                        fragment.currentPage);
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrolledDown = dx > 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null != layoutManager) {
            int childCount = layoutManager.getChildCount();
            int itemPosition = layoutManager.findFirstVisibleItemPosition();
            if (itemPosition != RecyclerView.NO_POSITION && 0 < childCount && !fragment.exposureReported
                    && fragment.animationList.size() > 1) {
                // The flag is set before posting so the event goes out at most once until the
                // fragment clears it; the size > 1 guard keeps get(1) in range.
                fragment.exposureReported = true;
                SmartLog.w("AnimationPanelFragment", "HianalyticsEvent10007 postEvent");
                HianalyticsEvent10007.postEvent(fragment.animationList.get(1), childCount - 1,
                        System.currentTimeMillis(), true, 200);
            }
        }
    }
}
