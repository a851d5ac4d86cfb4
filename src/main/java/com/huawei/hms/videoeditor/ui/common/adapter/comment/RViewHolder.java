package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the kit's lists; the screens find its views through itemView.
 */
public class RViewHolder extends RecyclerView.ViewHolder {
    public RViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
