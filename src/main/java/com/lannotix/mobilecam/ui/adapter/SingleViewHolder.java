/*
 * Wraps one view as a recycler item holder and exposes it through a typed final field, so binders
 * need no view lookups.
 */
package com.lannotix.mobilecam.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 只有一个根布局的ViewHolder
 */
public class SingleViewHolder<T extends View> extends BaseViewHolder {

    @NonNull
    public final T view;

    public SingleViewHolder(@NonNull T view) {
        super(view);
        this.view = view;
    }


}
