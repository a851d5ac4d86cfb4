/*
 * Ties MainActivity's fields to its views (the toolbar, bottom navigation, five text lines,
 * background pager and fragment container) and clears them again on unbind. The one-argument
 * constructor searches the window's decor view, so the content view has to be set first; the
 * two-argument one searches whatever root it is given.
 */
package com.sydanix.camera.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydanix.mobilecam.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name when the id is missing or the view has
        // another type, so all nine views must be in the layout.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mNavigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mNavigation'", BottomNavigationView.class);
        target.tvFaq = Utils.findRequiredViewAsType(source, R.id.tv_faq, "field 'tvFaq'", TextView.class);
        target.mTxtLink = Utils.findRequiredViewAsType(source, R.id.txt_link, "field 'mTxtLink'", TextView.class);
        target.mTxtMembership = Utils.findRequiredViewAsType(source, R.id.txt_membership, "field 'mTxtMembership'", TextView.class);
        target.mTxtFind = Utils.findRequiredViewAsType(source, R.id.txt_find, "field 'mTxtFind'", TextView.class);
        target.mTxtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'mTxtVersion'", TextView.class);
        target.vpBackground = Utils.findRequiredViewAsType(source, R.id.vpBackground, "field 'vpBackground'", ViewPager.class);
        target.layoutFragment = Utils.findRequiredViewAsType(source, R.id.layout_fragment, "field 'layoutFragment'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to its views; this binding set no listeners, so there is
        // nothing else to remove.
        target.toolbar = null;
        target.mNavigation = null;
        target.tvFaq = null;
        target.mTxtLink = null;
        target.mTxtMembership = null;
        target.mTxtFind = null;
        target.mTxtVersion = null;
        target.vpBackground = null;
        target.layoutFragment = null;
    }
}
