/*
 * Binds the help page's toolbar from the given root, or from the window's decor view by default.
 * On unbind it nulls both its own reference and the activity's toolbar field.
 */
package com.lannotix.mobilecam.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydanix.mobilecam.R;

/**
 * Looks up the help page's toolbar and clears the field again on unbind.
 */
public class LaunchHelpActivity_ViewBinding implements Unbinder {
  private LaunchHelpActivity target;

  @UiThread
  public LaunchHelpActivity_ViewBinding(LaunchHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchHelpActivity_ViewBinding(LaunchHelpActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchHelpActivity target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
