package com.sydanix.camera.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.sydanix.camera.widget.FirstLicenseDialog;

/**
 * The launcher: on the first run it asks for consent to the user agreement and privacy policy
 * (the dialog opens home once the user agrees), afterwards it goes straight to home.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SPUtils.getInstance().getBoolean("isFirst")) {
            MainActivity.start(this);
            finish();
        } else {
            new FirstLicenseDialog(this).show();
        }
    }
}
