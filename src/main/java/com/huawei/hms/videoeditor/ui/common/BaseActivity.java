package com.huawei.hms.videoeditor.ui.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

/**
 * The kit's screens: hands the application context to the kit, colours the status bar with
 * statusBarColor (set it before super.onCreate) and builds the kit's view models through factory.
 */
public class BaseActivity extends AppCompatActivity {
    protected int statusBarColor;
    protected ViewModelProvider.Factory factory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppContextHolder.getInstance().setContext(this);
        factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        super.onCreate(savedInstanceState);
        if (statusBarColor != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        }
    }
}
