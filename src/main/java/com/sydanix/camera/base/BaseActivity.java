package com.sydanix.camera.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sydanix.mobilecam.R;

/**
 * Base of the screens with a toolbar. onCreate sets the layout from getLayoutId, binds the views,
 * then calls initCfg, initToolBar and initView in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    /** Whether the toolbar shows the back arrow. */
    protected boolean showHomeAsUp() {
        return false;
    }

    /** Data the views need, before they are set up. */
    protected void initCfg() {
    }

    protected void initToolBar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp());
        actionBar.setElevation(0);
        toolbar.setElevation(0);
    }

    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initCfg();
        initToolBar();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
