/*
 * Shows a full-width sheet anchored to the bottom of the screen with six share targets and a
 * cancel button. The share layouts are public fields, so the caller attaches each click action.
 * The constructor itself only makes cancel dismiss the popup.
 */
package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.sydanix.mobilecam.R;

import razerdp.basepopup.BasePopupWindow;

public class SharePopUp extends BasePopupWindow {
    private Context mContext;

    public LinearLayout llShareForQQ;
    public LinearLayout llShareForWX;
    public LinearLayout llShareForPyq;
    public LinearLayout llShareForQqZone;
    public LinearLayout llShareLink;
    public LinearLayout llShareForWeibo;
    public TextView tvCancel;

    public SharePopUp(Context context) {
        super(context);
        setContentView(R.layout.popup_share);
        // Full ScreenUtils.getScreenWidth() width, unlike the 80–85% of the centred dialogs.
        setWidth(ScreenUtils.getScreenWidth());

        mContext = context;
        // Bottom gravity together with the full width set above places the popup flush along the
        // lower screen edge.
        setPopupGravity(Gravity.BOTTOM);

        tvCancel = findViewById(R.id.tv_cancel);
        llShareForQQ = findViewById(R.id.ll_share_for_qq);
        llShareForWX = findViewById(R.id.ll_share_for_wx);
        llShareForPyq = findViewById(R.id.ll_share_for_pyq);
        // Field order differs from lookup order, but each id maps to its own field; for example,
        // ll_share_for_wb maps to llShareForWeibo.
        llShareForWeibo = findViewById(R.id.ll_share_for_wb);
        llShareForQqZone = findViewById(R.id.ll_share_for_qq_zone);
        llShareLink = findViewById(R.id.ll_share_link);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
