/*
 * Lets the user pick a recording quality preset (SD, HD, FHD or custom) and, for custom, a numeric
 * value on a seek bar. Each radio change is written to preferences at once: the preset's ordinal
 * under KEY_RECORD in the record_param store, and the same 0 to 3 code under VIDEO_SETTING in the
 * default store. initView snapshots the stored preset and custom value when the dialog is built.
 * dismiss writes that snapshot back unless OK was pressed, so closing by back or an outside touch
 * undoes the choice. onCreate sets the layout before initView looks up its views.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sydanix.mobilecam.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;

public class SettingRecordDialog extends AppCompatDialog implements
        View.OnClickListener {

    /**
     * Name of the preference store that holds only KEY_RECORD; VIDEO_SETTING and
     * VIDEO_SETTING_CUSTOM live in the default store.
     */
    public final static String SP = "record_param";
    public static final String KEY_RECORD = "KEY_RECORD";
    /**
     * Preset code in the default store: 0 SD, 1 HD, 2 FHD, 3 custom, always read with default 1 so
     * a missing value means HD.
     */
    public static final String VIDEO_SETTING = "VIDEO_SETTING";
    /**
     * Custom seek-bar value, read with default 22000 when nothing is stored yet.
     */
    public static final String VIDEO_SETTING_CUSTOM = "VIDEO_SETTING_CUSTOM";

    private SPUtils spUtils;

    private Context context;
    private int layoutResID;
    private IndicatorSeekBar sbContrastRatio;
    private RadioGroup rgRecord;
    private ImageView ivLeft;
    private ImageView ivRight;
    private LinearLayout llCustom;

    private RecordType type;
    private Handler handler;
    /**
     * Set only by OK; tells dismiss to keep what the radio group already wrote instead of
     * restoring the snapshot.
     */
    private boolean isChange = false;

    public SettingRecordDialog(Context context, int layoutResID) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        this.layoutResID = layoutResID;
        spUtils = SPUtils.getInstance(SP);
    }

    public SettingRecordDialog(Context context, int layoutResID, Handler handler) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        this.layoutResID = layoutResID;
        spUtils = SPUtils.getInstance(SP);
        this.handler = handler;
    }

    private void initView() {
        rgRecord = findViewById(R.id.rg_record);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
        llCustom = findViewById(R.id.ll_custom);
        // Writes through on every check, including the programmatic check at the end of initView,
        // which stores the value it just read.
        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sd:
                        llCustom.setVisibility(View.GONE);
                        spUtils.put(KEY_RECORD, RecordType.SD.ordinal());
                        SPUtils.getInstance().put(VIDEO_SETTING, 0);
                        break;
                    case R.id.rb_hd:
                        llCustom.setVisibility(View.GONE);
                        spUtils.put(KEY_RECORD, RecordType.HD.ordinal());
                        SPUtils.getInstance().put(VIDEO_SETTING, 1);
                        break;
                    case R.id.rb_fhd:
                        llCustom.setVisibility(View.GONE);
                        spUtils.put(KEY_RECORD, RecordType.FHD.ordinal());
                        SPUtils.getInstance().put(VIDEO_SETTING, 2);
                        break;
                    case R.id.rb_custom:
                        llCustom.setVisibility(View.VISIBLE);
                        spUtils.put(KEY_RECORD, RecordType.CUSTOM.ordinal());
                        SPUtils.getInstance().put(VIDEO_SETTING, 3);
                        break;
                }
            }
        });

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows test the stored code, not the radio state; any code other than 3,
                // including the default 1, only shows a long toast.
                if (SPUtils.getInstance().getInt(VIDEO_SETTING, 1) != 3) {
                    ToastUtils.showLong("请选择自定义模式");
                    return;
                }
                // Steps by 1000, for example 22000 becomes 21000; sbContrastRatio is assigned
                // further down, but a click can only arrive once initView has finished.
                sbContrastRatio.setProgress(sbContrastRatio.getProgressFloat() - 1000);
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getInstance().getInt(VIDEO_SETTING, 1) != 3) {
                    ToastUtils.showLong("请选择自定义模式");
                    return;
                }
                sbContrastRatio.setProgress(sbContrastRatio.getProgressFloat() + 1000);
            }
        });

        sbContrastRatio = findViewById(R.id.sb_contrast_ratio);
        // Kept in customInt so dismiss can restore it when the dialog opened in custom mode.
        customInt = SPUtils.getInstance().getInt(VIDEO_SETTING_CUSTOM, 22000);
        sbContrastRatio.setProgress(customInt);
        sbContrastRatio.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(com.warkiz.widget.SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Dragging saves on release; arrow steps use setProgress and reach storage only
                // when OK writes the bar's progress.
                SPUtils.getInstance().put(VIDEO_SETTING_CUSTOM, seekBar.getProgress());
            }
        });
        // Also kept in typeInt as the restore point; a value outside 0 to 3 checks no button and
        // leaves the custom row as the layout defines it.
        int videoSetting = SPUtils.getInstance().getInt(VIDEO_SETTING, 1);
        typeInt = videoSetting;
        if (videoSetting == 0) {
            llCustom.setVisibility(View.GONE);
            rgRecord.check(R.id.rb_sd);
        } else if (videoSetting == 1) {
            llCustom.setVisibility(View.GONE);
            rgRecord.check(R.id.rb_hd);
        } else if (videoSetting == 2) {
            llCustom.setVisibility(View.GONE);
            rgRecord.check(R.id.rb_fhd);
        } else if (videoSetting == 3) {
            llCustom.setVisibility(View.VISIBLE);
            rgRecord.check(R.id.rb_custom);
        }
        findViewById(R.id.ok).setOnClickListener(this);
    }

    private int typeInt;
    private int customInt;

    @Override
    public void dismiss() {
        // The window closes first, then preferences are rolled back; cancel and outside touches
        // come through here as well.
        super.dismiss();
        // Closed without confirming: restore the setting that was active when the dialog opened
        if (!isChange) {
            // Example: opened with HD (1), user picks custom and taps outside, so VIDEO_SETTING
            // goes back to 1 and KEY_RECORD to the HD ordinal; the custom value is restored only
            // when the snapshot was 3.
            switch (typeInt) {
                case 0:
                    spUtils.put(KEY_RECORD, RecordType.SD.ordinal());
                    SPUtils.getInstance().put(VIDEO_SETTING, 0);
                    break;
                case 1:
                    spUtils.put(KEY_RECORD, RecordType.HD.ordinal());
                    SPUtils.getInstance().put(VIDEO_SETTING, 1);
                    break;
                case 2:
                    spUtils.put(KEY_RECORD, RecordType.FHD.ordinal());
                    SPUtils.getInstance().put(VIDEO_SETTING, 2);
                    break;
                case 3:
                    spUtils.put(KEY_RECORD, RecordType.CUSTOM.ordinal());
                    SPUtils.getInstance().put(VIDEO_SETTING, 3);
                    SPUtils.getInstance().put(VIDEO_SETTING_CUSTOM, customInt);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.ok == v.getId()) {
            isChange = true;
            // Saves the bar value even when it was moved only by the arrows, then dismiss keeps
            // all changes because isChange is true.
            SPUtils.getInstance().put(VIDEO_SETTING_CUSTOM, sbContrastRatio.getProgress());
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        // The context must be an Activity or the cast throws ClassCastException; the dialog takes
        // five sixths of the display width, for example 900 of 1080 pixels.
        Display d = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow()
                .getAttributes();
        p.width = d.getWidth() * 5 / 6;
        getWindow().setAttributes(p);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    public static final RecordType DEFAULT_RECORD = RecordType.HD;

    /**
     * Ordinals equal the VIDEO_SETTING codes: SD 0, HD 1, FHD 2, CUSTOM 3.
     */
    public static enum RecordType {
        SD, HD, FHD, CUSTOM
    }
}
