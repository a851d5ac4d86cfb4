package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.c1;
import com.sydanix.mobilecam.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Centred confirmation dialog. Neither button gets a listener here; the owner attaches click
 * handling to tvSure and tvCancel.
 */
public class CutSuccessWindow extends BasePopupWindow {
    private Context mContext;

    public TextView tvSure;
    public TextView tvCancel;

    public CutSuccessWindow(Context context) {
        super(context);
        // Width is 80% of c1.i(), truncated by the int cast.
        setWidth((int) (c1.i() * 0.8));

        mContext = context;
        setPopupGravity(Gravity.CENTER);

        // These lookups rely on the content from onCreateContentView being in place once
        // super(context) returns.
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_cut_success);
    }
}
