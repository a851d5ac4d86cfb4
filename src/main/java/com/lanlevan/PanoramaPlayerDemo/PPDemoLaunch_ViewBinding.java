/*
 * ButterKnife binding for PPDemoLaunch: the constructor finds the codec label, decoder switch and
 * path field by id in a source view and assigns them to the activity's fields, and unbind clears
 * them again. The one-argument constructor uses the window's decor view as the source, so
 * setContentView must already have run.
 */
package com.lanlevan.PanoramaPlayerDemo;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydanix.mobilecam.R;

public class PPDemoLaunch_ViewBinding implements Unbinder {
  private PPDemoLaunch target;

  @UiThread
  public PPDemoLaunch_ViewBinding(PPDemoLaunch target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PPDemoLaunch_ViewBinding(PPDemoLaunch target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the string names the field in that error.
    target.tvCodec = Utils.findRequiredViewAsType(source, R.id.tv_codec, "field 'tvCodec'", TextView.class);
    target.switch_decoder = Utils.findRequiredViewAsType(source, R.id.switch_decoder, "field 'switch_decoder'", Switch.class);
    target.et_xmlPath = Utils.findRequiredViewAsType(source, R.id.et_path, "field 'et_xmlPath'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PPDemoLaunch target = this.target;
    // Target is nulled before the fields are cleared, so unbind works once and any later call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCodec = null;
    target.switch_decoder = null;
    target.et_xmlPath = null;
  }
}
