/*
 * Edits stitching output settings, a target width and height plus three on/off switches, kept in
 * the stitch_param preference store. initView fills the fields from stored values, falling back to
 * StitchUtils defaults. OK validates the resolution and, only if it passes, writes every setting
 * back and closes; closing any other way saves nothing.
 */
package com.sydanix.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.blankj.utilcode.util.SPUtils;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.ui.appdialog.AppDialog;
import com.sydanix.mobilecam.R;

public class StitchParamDialog extends AppCompatDialog implements
        View.OnClickListener {

    private SPUtils spUtils;

    private Context context;
    private int layoutResID;

    public StitchParamDialog(Context context, int layoutResID) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        this.layoutResID = layoutResID;
        spUtils = SPUtils.getInstance("stitch_param");
    }

    EditText etWidth;
    EditText etHeight;
    RadioGroup rgOpt;
    RadioGroup rgMulti;
    RadioGroup rgMutiluv;

    private void initView() {
        etWidth = findViewById(R.id.et_width);
        etHeight = findViewById(R.id.et_height);
        // Stored defaults come from StitchUtils, so a first run shows its default resolution.
        int dstwidth = spUtils.getInt("dstwidth", StitchUtils.DEFAULT_WIDTH);
        int dstheight = spUtils.getInt("dstheight", StitchUtils.DEFAULT_HEIGHT);
        etWidth.setText("" + dstwidth, TextView.BufferType.EDITABLE);
        etHeight.setText("" + dstheight, TextView.BufferType.EDITABLE);

        rgOpt = findViewById(R.id.rg_opt);
        int isopt = spUtils.getInt("isopt", StitchUtils.DEFAULT_OPT);
        // Switches are stored as 1 or 0; any stored value other than 1 shows the off button.
        rgOpt.check(isopt == 1 ? R.id.rb_opt_on : R.id.rb_opt_off);

        rgMulti = findViewById(R.id.rg_multi);
        int ismulti = spUtils.getInt("ismulti", StitchUtils.DEFAULT_MULTI);
        rgMulti.check(ismulti == 1 ? R.id.rb_multi_on : R.id.rb_multi_off);

        rgMutiluv = findViewById(R.id.rg_mutiluv);
        int mutiluv = spUtils.getInt("mutiluv", StitchUtils.DEFAULT_MUTILUV);
        rgMutiluv.check(mutiluv == 1 ? R.id.rb_mutiluv_on : R.id.rb_mutiluv_off);

        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.ok == v.getId()) {
            int width;
            int height;
            try {
                // Both are parsed in one try, so if either field is empty or not a number, both
                // become 0 and fail the check below.
                width = Integer.parseInt(etWidth.getEditableText().toString().trim());
                height = Integer.parseInt(etHeight.getEditableText().toString().trim());
            } catch (NumberFormatException e) {
                // Non-numeric or empty input is treated as an invalid resolution
                width = 0;
                height = 0;
            }
            // Width must be exactly twice the height, at least 1, and no more than RESOLUTION_MAX;
            // for example 3840 by 1920 passes, while 3840 by 2160 fails the ratio.
            if (width < 1 || height < 1 || height * 2 != width || width > StitchUtils.RESOLUTION_MAX) {
                // Returns with the dialog still open and nothing written, so the user can correct
                // the values.
                AppDialog.showDialogWarn(context, "分辨率设置不合理！建议设置常规分辨率，且比例为2:1，最大为8K分辨率。");
                return;
            }
            spUtils.put("dstwidth", width);
            spUtils.put("dstheight", height);
            // Any checked button other than the on button, or none checked, stores 0.
            spUtils.put("isopt", R.id.rb_opt_on == rgOpt.getCheckedRadioButtonId() ? 1 : 0);
            spUtils.put("ismulti", R.id.rb_multi_on == rgMulti.getCheckedRadioButtonId() ? 1 : 0);
            spUtils.put("mutiluv", R.id.rb_mutiluv_on == rgMutiluv.getCheckedRadioButtonId() ? 1 : 0);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        // The context must be an Activity for this cast; the width becomes five sixths of the
        // display, for example 900 of 1080 pixels.
        Display d = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow()
                .getAttributes();
        p.width = d.getWidth() * 5 / 6;
        getWindow().setAttributes(p);
        this.setCanceledOnTouchOutside(true);
        initView();
    }
}
