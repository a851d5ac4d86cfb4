package com.sydanix.camera.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.sydanix.mobilecam.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Tells why the app asks for permissions before the system asks. The owner wires tvRight (go on);
 * tvLeft closes the popup.
 */
public class PermissionPopup extends BasePopupWindow {
    public TextView tvLeft;
    public TextView tvRight;
    private final TextView tvDesc;

    public PermissionPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_permission);
        setPopupGravity(Gravity.CENTER);
        tvDesc = findViewById(R.id.tv_desc);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvLeft.setOnClickListener(v -> dismiss());
    }

    public void setReqDesc(String desc) {
        tvDesc.setText(desc);
    }
}
