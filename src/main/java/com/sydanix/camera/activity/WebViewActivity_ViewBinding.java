/*
 * Connects WebViewActivity's fields to views found under a root view and sends clicks on the share
 * icon to the activity's onViewClicked. The constructor does every lookup once, and unbind later
 * clears each field and removes the listener, so unbind must follow binding and may run only once.
 */
package com.sydanix.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydanix.camera.ui.SydanixWebView;
import com.sydanix.mobilecam.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View view7f0902fa;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Looks views up under the window's decor view, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout
    // mismatch fails here at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", SydanixWebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.sydanix.mobilecam.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.clTop = Utils.findRequiredViewAsType(source, com.sydanix.mobilecam.R.id.cl_top, "field 'clTop'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.sydanix.mobilecam.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, com.sydanix.mobilecam.R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, com.sydanix.mobilecam.R.id.iv_share, "field 'ivShare'", ImageView.class);
    // Kept so that unbind can remove the click listener from this same view.
    view7f0902fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call fails the null check above.
    this.target = null;

    target.mWebView = null;
    target.tvTitle = null;
    target.clTop = null;
    target.toolbar = null;
    target.ivShare = null;

    view7f0902fa.setOnClickListener(null);
    view7f0902fa = null;
  }
}
