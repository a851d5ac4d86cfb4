/*
 * Adapter over AnimationPanelFragment's animationList, read live rather than copied, so the
 * fragment must notify it after changing that list; the selected row's name shows blue and the
 * others white.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.animation.videoanimation;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The panel's animations by name, the selected one marked.
 */
class AnimationItemAdapter extends RecyclerView.Adapter<AnimationItemHolder> {
    private final AnimationPanelFragment fragment;
    /**
     * -1 means no row is selected; AnimationItemHolder moves it on a tap.
     */
    int selectPosition = -1;
    /**
     * Read by AnimationItemHolder so that taps are ignored while a download request holds clicks
     * off.
     */
    boolean clickEnabled = true;

    AnimationItemAdapter(AnimationPanelFragment fragment) {
        this.fragment = fragment;
    }

    void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    @NonNull
    @Override
    public AnimationItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // These paddings are raw pixels, not dp.
        view.setPadding(24, 24, 24, 24);
        return new AnimationItemHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimationItemHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(fragment.animationList.get(position).getContentName());
        // The colour is decided at bind time, so a changed selection shows only after the affected
        // rows are notified.
        view.setTextColor(position == selectPosition ? Color.parseColor("#1E88E5") : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return fragment.animationList.size();
    }
}
