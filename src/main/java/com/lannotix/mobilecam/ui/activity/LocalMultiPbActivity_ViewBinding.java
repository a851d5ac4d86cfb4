/*
 * Connects views in LocalMultiPbActivity's layout to that activity's fields and later clears them.
 * The constructor searches under a source view, the window's decor view by default, and assigns
 * each field by id and type. unbind nulls every field and the stored target, so a second call
 * throws.
 */
package com.lannotix.mobilecam.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sydanix.mobilecam.R;

public class LocalMultiPbActivity_ViewBinding implements Unbinder {
  private LocalMultiPbActivity target;

  @UiThread
  public LocalMultiPbActivity_ViewBinding(LocalMultiPbActivity target) {
    // The decor view is the window's root, so every view in the activity's content can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalMultiPbActivity_ViewBinding(LocalMultiPbActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type, and the error names the field.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'viewPager'", ViewPager.class);
    target.selectBtn = Utils.findRequiredViewAsType(source, R.id.action_select, "field 'selectBtn'", ImageButton.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.action_delete, "field 'deleteBtn'", ImageButton.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.action_share, "field 'shareBtn'", ImageButton.class);
    target.selectedNumTxv = Utils.findRequiredViewAsType(source, R.id.info_selected_num, "field 'selectedNumTxv'", TextView.class);
    target.multiPbEditLayout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'multiPbEditLayout'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.stitchBatch = Utils.findRequiredViewAsType(source, R.id.stitch_batch, "field 'stitchBatch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMultiPbActivity target = this.target;
    // Prevents unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    // Releasing these references stops the activity from holding views after it is unbound.
    target.viewPager = null;
    target.selectBtn = null;
    target.deleteBtn = null;
    target.shareBtn = null;
    target.selectedNumTxv = null;
    target.multiPbEditLayout = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.stitchBatch = null;
  }
}
