/*
 * Lays the animations out in a horizontal list and fills it from AnimationViewModel's pages. Each
 * page posted to pageData is appended to animationList, replacing the list when currentPage is 0,
 * and hasNextPage records whether more can follow. A scroll listener is attached for paging, and
 * tapped rows end in download replies that reach the repository.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.animation.videoanimation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.ui.pick.MaterialsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the animations of the selected column of columnList, paged as it scrolls; a tapped
 * animation is downloaded.
 */
public class AnimationPanelFragment extends Fragment {
    final List<MaterialsCutContent> columnList = new ArrayList<>();
    final List<MaterialsCutContent> animationList = new ArrayList<>();
    int selectedColumnIndex;
    int currentPage;
    boolean hasNextPage;
    boolean exposureReported;
    Context activity;
    AnimationViewModel animationViewModel;
    AnimationItemAdapter animationAdapter;
    private MaterialsRepository repository;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = requireActivity();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        animationAdapter = new AnimationItemAdapter(this);
        recyclerView.setAdapter(animationAdapter);
        recyclerView.addOnScrollListener(new AnimationPanelScrollListener(this));
        // Adapter changes are posted to the UI thread, where RecyclerView requires them.
        repository = new MaterialsRepository(activity, item -> requireActivity().runOnUiThread(() -> {
            // Taps come back for every reported state except 4.
            animationAdapter.setClickEnabled(item.getState() != 4);
            animationAdapter.notifyItemChanged(item.getPosition());
        }));
        animationViewModel = new ViewModelProvider(this).get(AnimationViewModel.class);
        animationViewModel.pageData.observe(getViewLifecycleOwner(), page -> {
            // currentPage is read when a page arrives, not when it was requested, so it must still
            // name that page at that time.
            if (currentPage == 0) {
                animationList.clear();
            }
            animationList.addAll(page.getContentList());
            // A null flag counts as no next page.
            hasNextPage = Boolean.TRUE.equals(page.getHasNextPage());
            animationAdapter.notifyDataSetChanged();
        });
        // Loads only when columns were placed in columnList before the view is created, and
        // selectedColumnIndex must then be a valid index.
        if (!columnList.isEmpty()) {
            animationViewModel.loadAnimations(columnList.get(selectedColumnIndex), currentPage);
        }
        return recyclerView;
    }

    /**
     * Hands a download reply to the repository; the listener set in onCreateView then refreshes
     * the row and decides whether taps come back.
     */
    void onDownloadUrlReady(MaterialsDownLoadUrlResp resp, MaterialsCutContent content, int oldPosition, int newPosition) {
        repository.handleDownLoadUrlResp(resp, content, newPosition, newPosition);
    }
}
