/*
 * Shows the first-run license dialog and starts the app's services only once the user accepts. The
 * dialog is centred and cannot be closed by touching outside it. Its two underlined links open
 * LicenseAgreementActivity with a "type" extra of "Agreement" or "Private". onCreate sets the
 * layout and sizes the window, then calls initView, which looks views up in that layout, so the
 * order matters. OK saves "isFirst" as true and dismisses the dialog; after 500 ms it opens
 * MainActivity, finishes the host and sets up analytics, sharing platforms, the crash handler and
 * file logging. Cancel kills the process. The context must be an Activity for onCreate and an
 * AppCompatActivity for the delayed task.
 */
package com.sydanix.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lannotix.mobilecam.Application.PanoramaApp;
import com.lannotix.mobilecam.ui.activity.LicenseAgreementActivity;
import com.lannotix.mobilecam.utils.CrashHandler;
import com.sydanix.camera.activity.MainActivity;
import com.sydanix.mobilecam.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class FirstLicenseDialog extends AppCompatDialog implements View.OnClickListener {
    private Context context;
    private int layoutResID;
    public TextView tvAgreement;
    public TextView tvPrivate;

    public FirstLicenseDialog(Context context) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        // Default layout used when no layout id is passed.
        layoutResID = R.layout.license_agreement_first;
    }

    public FirstLicenseDialog(Context context, int layoutResID) {
        super(context, R.style.stitch_param_dialog);
        this.context = context;
        this.layoutResID = layoutResID;
    }

    private void initView() {
        tvAgreement = findViewById(R.id.tv_agreement);
        tvPrivate = findViewById(R.id.tv_private);

        tvAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("type", "Agreement");
            context.startActivity(intent);
        });
        // setPaintFlags replaces every existing paint flag, which drops anti-aliasing, so the next
        // line turns it back on.
        tvAgreement.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.getPaint().setAntiAlias(true);

        tvPrivate.setOnClickListener(v -> {
            Intent intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("type", "Private");
            context.startActivity(intent);
        });
        tvPrivate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivate.getPaint().setAntiAlias(true);

        // Both buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (R.id.ok == v.getId()) {
            // The flag goes to the default SPUtils store before any delayed work runs.
            SPUtils.getInstance().put("isFirst", true);
            // The Handler is bound to the looper of the clicking thread, and the task runs 500 ms
            // later. The dismiss below runs first, so the dialog is already closed when the
            // activity switch and SDK setup happen.
            new Handler().postDelayed(() -> {
                // For the finish call that follows, the context must also be an AppCompatActivity.
                MainActivity.start(context);
                ((AppCompatActivity) context).finish();
                // preInit is called before init, and both use the same app key and channel.
                UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "umeng");
                //友盟初始化
                UMConfigure.init(getContext(), "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
                //微信
                PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                //兼容7.0 处理
                PlatformConfig.setWXFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                //QQ
                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");// appid appSecret
                // Each FileProvider authority is built from the package name, so a package "a.b"
                // gives "a.b.fileprovider".
                PlatformConfig.setQQFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                //新浪
                PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
                PlatformConfig.setSinaFileProvider(AppUtils.getAppPackageName() + ".fileprovider");
                //关闭友盟统计调试模式
                MobclickAgent.setDebugMode(false);
                //初始化崩溃日志
                CrashHandler.getInstance().init(getContext());
                //关闭友盟日志
                UMConfigure.setLogEnabled(false);
                //打印日志
                PanoramaApp.setSydanixLogToFile(true);
            }, 500);

            dismiss();
        } else if (R.id.cancel == v.getId()) {
            // Ends the process at once; nothing is written to preferences on this path.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID); //这里布局是你自定义的布局
        // The cast throws unless the context is an Activity.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        // Width is five-sixths of the display width, truncated; a 1080 px display gives 900.
        p.width = (int) (d.getWidth() * 5.0 / 6); //宽度设置
        getWindow().setAttributes(p);
        // Only the buttons can close the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }
}
