/*
 * Shows a centered popup, 85% of the screen wide and 25% tall, holding a seek bar and sure and
 * cancel buttons as public fields. Only cancel gets a handler here, and it dismisses the popup.
 */
package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.sydanix.mobilecam.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import razerdp.basepopup.BasePopupWindow;

public class VideoSpeedWindow extends BasePopupWindow {
    private Context mContext;

    public TextView tvSure;
    public TextView tvCancel;
    public IndicatorSeekBar sbSingle;


    /**
     * findViewById is used right after setContentView, so the layout is already inflated at that
     * point.
     */
    public VideoSpeedWindow(Context context) {
        super(context);
        setContentView(R.layout.popup_video_speed);
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.85));
        setHeight((int) (ScreenUtils.getScreenHeight() * 0.25));
        mContext = context;
        setPopupGravity(Gravity.CENTER);
        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
        sbSingle = findViewById(R.id.sb_single);




        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // None of the three callbacks changes any state, so moving the bar has no effect here
        // beyond the bar itself.
        sbSingle.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                boolean isLeft=seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });



    }


    /**
     * Both overrides only call the base class, so showing and dismissing behave as in
     * BasePopupWindow.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();


    }


}
