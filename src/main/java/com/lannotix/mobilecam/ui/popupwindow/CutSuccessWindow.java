package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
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
        setContentView(R.layout.popup_cut_success);
        // Width is 80% of ScreenUtils.getScreenWidth(), truncated by the int cast.
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.8));

        mContext = context;
        setPopupGravity(Gravity.CENTER);

        // These lookups rely on the content set above.
        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
    }

}
