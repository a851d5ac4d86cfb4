/*
 * A row holder whose click listener handles a tap on an animation. It checks that the tap is
 * allowed, moves the adapter's selection, then requests the item's download address with a
 * callback that carries the old and new positions.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.animation.videoanimation;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadUrlEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

/**
 * One animation of the panel; a tap selects it and asks for its download address.
 */
class AnimationItemHolder extends RecyclerView.ViewHolder {
    final AnimationPanelFragment fragment;

    AnimationItemHolder(@NonNull TextView itemView, AnimationPanelFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        itemView.setOnClickListener(view -> {
            int position = getAdapterPosition();
            AnimationItemAdapter adapter = fragment.animationAdapter;
            // A holder between layout passes has no position, and taps are dropped while an
            // earlier download request still holds clicks off.
            if (position == RecyclerView.NO_POSITION || !adapter.clickEnabled) {
                return;
            }
            // Read before setSelectPosition so that the previously selected row can be redrawn
            // white.
            int oldPosition = adapter.selectPosition;
            MaterialsCutContent content = fragment.animationList.get(position);
            // Clicks stay off until the repository listener in AnimationPanelFragment switches
            // them back on.
            adapter.setClickEnabled(false);
            adapter.setSelectPosition(position);
            adapter.notifyItemChanged(oldPosition);
            adapter.notifyItemChanged(position);
            MaterialsDownLoadUrlEvent event = new MaterialsDownLoadUrlEvent();
            event.setContentId(content.getContentId());
            MaterialsCloudDataManager.getDownLoadUrlById(event, new ItemDownloadCallback(this, content, oldPosition, position));
        });
    }
}
