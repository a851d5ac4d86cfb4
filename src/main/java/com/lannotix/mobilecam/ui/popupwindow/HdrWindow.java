/*
 * Shows a centred HDR confirmation dialog with a check icon that can be toggled and whose starting
 * state comes from the stored "hdr_data_v2" value. The constructor wires only two behaviours:
 * tapping the icon flips its activated state, and cancel dismisses. tvSure, tvCancelNoTip and
 * llSelect are public so the caller can attach its own actions and read ivSelect.isActivated().
 * Nothing in this class writes the stored value back.
 */
package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.sydanix.mobilecam.R;

import razerdp.basepopup.BasePopupWindow;

public class HdrWindow extends BasePopupWindow {
    private Context mContext;

    public TextView tvSure;
    public TextView tvCancel;
    public TextView tvCancelNoTip;
    public ImageView ivSelect;
    public LinearLayout llSelect;

    public HdrWindow(Context context) {
        super(context);
        setContentView(R.layout.popup_hdr);
        // Width 85% of ScreenUtils.getScreenWidth(), truncated to int.
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.85));

        mContext = context;
        setPopupGravity(Gravity.CENTER);

        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancelNoTip = findViewById(R.id.tv_cancel_no_tip);
        ivSelect = findViewById(R.id.iv_select);
        llSelect = findViewById(R.id.ll_select);

        // The checkbox starts activated unless the stored "hdr_data_v2" value is 0. A missing
        // value counts the same as 0 through the passed 0.
        if (SPUtils.getInstance().getInt("hdr_data_v2", 0) == 0) {
            ivSelect.setActivated(false);
        } else {
            ivSelect.setActivated(true);
        }
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle uses the activated state rather than the selected state because the
                // initial state above is set through setActivated too.
                if (ivSelect.isActivated()) {
                    ivSelect.setActivated(false);
                } else {
                    ivSelect.setActivated(true);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Both overrides only delegate to BasePopupWindow, so showing or dismissing adds no behaviour
     * of its own.
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }
}
