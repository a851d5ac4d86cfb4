/*
 * Shows the About page through BaseActivity's onCreate steps: a fixed layout, a back arrow on the
 * toolbar, then the title and a version line set in initView.
 */
package com.sydanix.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.sydanix.camera.base.BaseActivity;
import com.sydanix.mobilecam.R;

/**
 * The About page: the app's name, version and maker.
 */
public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    protected void initView() {
        // initView runs after initToolBar, so the toolbar is already bound here; the line below
        // reads the app name, " V", then the version name.
        toolbar.setTitle(R.string.about_sydanix);
        ((TextView) findViewById(R.id.tv_version)).setText(AppUtils.getAppName() + " V" + AppUtils.getAppVersionName());
    }
}
