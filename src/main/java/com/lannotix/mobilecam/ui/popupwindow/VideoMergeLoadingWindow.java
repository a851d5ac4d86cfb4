/*
 * Shows a centered progress popup, 80% of the screen wide and 10% tall, that a tap outside does
 * not close; its public NumberProgressBar has a maximum of 100.
 */
package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;

import com.blankj.utilcode.util.ScreenUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sydanix.mobilecam.R;

import razerdp.basepopup.BasePopupWindow;

public class VideoMergeLoadingWindow extends BasePopupWindow {
    private Context mContext;

    public NumberProgressBar numberProgressBar;

    public VideoMergeLoadingWindow(Context context) {
        super(context);
        setContentView(R.layout.popup_video_cut_loading);
        setOutSideDismiss(false);
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.8));
        setHeight((int) (ScreenUtils.getScreenHeight() * 0.1));
        mContext = context;
        setPopupGravity(Gravity.CENTER);

        numberProgressBar=findViewById(R.id.number_progress_bar);
        numberProgressBar.setMax(100);



    }



}
