/*
 * Edits the stitched-image logo type and logo height, both stored in the "stitch_param" SPUtils
 * store. The type is saved as a StitchUtils.LogoType ordinal, and the height as an int. NONE and
 * SYDANIX are written as soon as they are checked and again on OK. Tapping the customer button
 * posts WHAT_REQUEST_ALBUM to the supplied Handler and closes the dialog. OK saves the height only
 * when it parses to a number from 5 to 40. onCreate must set the layout before initView runs.
 */
package com.sydanix.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.sydanix.camera.activity.SettingsActivity;
import com.sydanix.mobilecam.R;

public class SettingLogoDialog extends AppCompatDialog implements View.OnClickListener {
    private Context context;
    private int layoutResID;

    RadioGroup rgLogo;
    EditText etSize;
    private SPUtils spUtils;
    StitchUtils.LogoType type;
    private Handler handler;

    public SettingLogoDialog(Context context, int layoutResID) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        this.layoutResID = layoutResID;
        spUtils = SPUtils.getInstance("stitch_param");
    }

    /**
     * The customer button sends through this handler, so this constructor is needed when that
     * button is shown; the other one leaves it null.
     */
    public SettingLogoDialog(Context context, int layoutResID, Handler handler) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        this.layoutResID = layoutResID;
        spUtils = SPUtils.getInstance("stitch_param");
        this.handler = handler;
    }


    private void initView() {
        rgLogo = findViewById(R.id.rg_logo);
        // The stored int is used directly as an index into LogoType.values(), so it must be a
        // valid ordinal; a missing key gives DEFAULT_LOGO.
        type = StitchUtils.LogoType.values()[spUtils.getInt("logo", StitchUtils.DEFAULT_LOGO.ordinal())];
        switch (type) {
            case NONE:
                rgLogo.check(R.id.rb_none);
                break;
            case SYDANIX:
                rgLogo.check(R.id.rb_sydanix);
                break;
            case CUSTOMER:
                rgLogo.check(R.id.rb_customer);
                break;
        }

        etSize = findViewById(R.id.et_size);
        int size = spUtils.getInt("logoheight", StitchUtils.DEFAULT_LOGO_SIZE);
        // Appending "" turns the int into text, so 20 is shown as "20".
        etSize.setText(size + "", TextView.BufferType.EDITABLE);

        // NONE and SYDANIX are saved as soon as they are checked, without waiting for OK. Customer
        // saves nothing here.
        rgLogo.setOnCheckedChangeListener((radioGroup, i) -> {
            if (R.id.rb_customer == i) {
            } else if (R.id.rb_sydanix == i) {
                spUtils.put("logo", StitchUtils.LogoType.SYDANIX.ordinal());
            } else if (R.id.rb_none == i) {
                spUtils.put("logo", StitchUtils.LogoType.NONE.ordinal());
            }
        });

        findViewById(R.id.ok).setOnClickListener(this);
        // rb_customer has both this click listener and the group listener; the click is what asks
        // for an album image.
        findViewById(R.id.rb_customer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.ok == v.getId()) {
            // Input that cannot be parsed, such as an empty field, shows the same warning as a
            // number out of range.
            String et = etSize.getEditableText().toString().trim();
            int small;
            try {
                small = Integer.parseInt(et);
            } catch (NumberFormatException e) {
                AppDialog.showDialogWarn(context, "尺寸超出范围，请设置5~40之间.");
                return;
            }
            // The range is inclusive, so "5" and "40" pass, while "4" or "45" show a warning and
            // return without dismissing.
            if (small > 40 || small < 5) {
                AppDialog.showDialogWarn(context, "尺寸超出范围，请设置5~40之间.");
                return;
            }

            // The height is saved before the logo type, whatever option is checked.
            spUtils.put("logoheight", small);
            int cb = rgLogo.getCheckedRadioButtonId();
            // Customer writes no type, so the stored ordinal keeps its earlier value.
            if (cb == R.id.rb_customer) {

            } else if (cb == R.id.rb_sydanix) {
                spUtils.put("logo", StitchUtils.LogoType.SYDANIX.ordinal());
            } else if (cb == R.id.rb_none) {
                spUtils.put("logo", StitchUtils.LogoType.NONE.ordinal());
            }
        } else if (R.id.rb_customer == v.getId()) {
            handler.sendEmptyMessage(SettingsActivity.WHAT_REQUEST_ALBUM);
        }

        // Reached after a valid OK or a customer-button click; an invalid size returns earlier and
        // keeps the dialog open.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID); //这里布局是你自定义的布局
        // The cast throws unless the context is an Activity.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        // Five-sixths of the display width; 720 px gives 600.
        p.width = (int) (d.getWidth() * 5.0 / 6); //宽度设置

        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);
        initView();
    }
}
