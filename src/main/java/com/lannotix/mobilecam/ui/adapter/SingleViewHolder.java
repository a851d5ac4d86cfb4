package com.lannotix.mobilecam.ui.adapter;

import android.view.View;

import androidx.annotation.o0;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 只有一个根布局的ViewHolder
 */
public class SingleViewHolder<T extends View> extends BaseViewHolder {

    /**
     * The root view itself, typed, so binding code needs no lookup or cast.
     */
    @o0
    public final T view;

    public SingleViewHolder(@o0 T view) {
        super(view);
        this.view = view;
    }


}
