/*
 * Lets the user pick an "hdr_data_v2" value of 0, 1 or 2 with three radio buttons. The value is
 * kept in the default SPUtils store. Each new check writes the value at once. When the dialog
 * closes without OK, dismiss writes back the value read when the dialog opened, so only OK keeps
 * the change. onCreate sets the layout before initView looks up its views.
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
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDialog;

import com.blankj.utilcode.util.SPUtils;
import com.sydanix.mobilecam.R;

public class SettingHdrDialog extends AppCompatDialog implements View.OnClickListener {
    private Context context;
    private int layoutResID;

    private RadioGroup rgRecord;
    private SPUtils spUtils;
    private int typeInt;
    private boolean isChange = false;
    private Handler handler;
    public static final String SP = "record_param";
    public static final String HDR_SETTING = "HDR_SETTING";

    public SettingHdrDialog(Context context, int layoutResID) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        this.layoutResID = layoutResID;
        spUtils = SPUtils.getInstance(SP);
    }

    public SettingHdrDialog(Context context, int layoutResID, Handler handler) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        this.layoutResID = layoutResID;
        spUtils = SPUtils.getInstance(SP);
        this.handler = handler;
    }

    private void initView() {
        rgRecord = findViewById(R.id.rg_record);
        // This listener is registered before the initial check below, so that programmatic check
        // fires it and writes back the same stored value.
        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_fhd:
                        SPUtils.getInstance().put("hdr_data_v2", 2);
                        break;
                    case R.id.rb_hd:
                        SPUtils.getInstance().put("hdr_data_v2", 1);
                        break;
                    case R.id.rb_sd:
                        SPUtils.getInstance().put("hdr_data_v2", 0);
                        break;
                }
            }
        });


        // This value, read when the dialog opens, is what dismiss restores. A missing key reads as
        // 0; any value other than 0, 1 or 2 checks no button and is never restored.
        typeInt = SPUtils.getInstance().getInt("hdr_data_v2", 0);
        if (typeInt == 0) {
            rgRecord.check(R.id.rb_sd);
        } else if (typeInt == 1) {
            rgRecord.check(R.id.rb_hd);
        } else if (typeInt == 2) {
            rgRecord.check(R.id.rb_fhd);
        }

        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Runs for every way the dialog closes, including an outside touch or the back key, since
        // cancel ends in dismiss.
        super.dismiss();
        // 未点确定时恢复打开对话框前的设置
        if (!isChange) {
            // For example, the user opens with 1, taps rb_fhd (2 is written) and touches outside;
            // this writes 1 again.
            switch (typeInt) {
                case 2:
                    SPUtils.getInstance().put("hdr_data_v2", 2);
                    break;
                case 1:
                    SPUtils.getInstance().put("hdr_data_v2", 1);
                    break;
                case 0:
                    SPUtils.getInstance().put("hdr_data_v2", 0);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.ok == v.getId()) {
            // Set before dismiss so that the restore branch is skipped and the current choice
            // stays.
            isChange = true;
            dismiss();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID); //这里布局是你自定义的布局
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        // Five-sixths of the display width, truncated toward zero.
        p.width = (int) (d.getWidth() * 5.0 / 6); //宽度设置

        getWindow().setAttributes(p);
        // Touching outside closes the dialog through dismiss, which restores the earlier value.
        setCanceledOnTouchOutside(true);
        initView();
    }
}
