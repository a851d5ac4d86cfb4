package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.c1;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sydanix.mobilecam.R;

import razerdp.basepopup.BasePopupWindow;

public class VideoMergeLoadingWindow extends BasePopupWindow {
    private Context mContext;

    public NumberProgressBar numberProgressBar;

    public VideoMergeLoadingWindow(Context context) {
        super(context);
        // Taps outside the window do not dismiss it, so it stays until closed from code.
        setOutSideDismiss(false);
        setWidth((int) (c1.i() * 0.8));
        setHeight((int) (c1.g() * 0.1));
        mContext = context;
        setPopupGravity(Gravity.CENTER);

        numberProgressBar=findViewById(R.id.number_progress_bar);
        // Progress is on a 0–100 scale, so callers pass percent values.
        numberProgressBar.setMax(100);



    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_video_cut_loading);
    }


}
