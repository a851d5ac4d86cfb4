/*
 * Looks up five required views by resource id in a view tree and stores each in a field of a
 * PicCutActivity: the photo view, three IndicatorSeekBar sliders and the edit panel layout. unbind
 * sets all five back to null, and a second unbind throws. The one-argument constructor searches
 * the activity's window, so the content view has to be set first.
 */
package com.sydanix.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydanix.mobilecam.R;
import com.warkiz.widget.IndicatorSeekBar;

public class PicCutActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; null after unbind, which is how a repeated unbind is
   * detected.
   */
  private PicCutActivity target;

  @UiThread
  public PicCutActivity_ViewBinding(PicCutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicCutActivity_ViewBinding(PicCutActivity target, View source) {
    this.target = target;

    // ButterKnife's helper throws if the id is missing or the view is not of the given class; the
    // quoted text names the field in that error message.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.sbContrastRatio = Utils.findRequiredViewAsType(source, R.id.sb_contrast_ratio, "field 'sbContrastRatio'", IndicatorSeekBar.class);
    target.sbExposure = Utils.findRequiredViewAsType(source, R.id.sb_exposure, "field 'sbExposure'", IndicatorSeekBar.class);
    target.sbSaturation = Utils.findRequiredViewAsType(source, R.id.sb_saturation, "field 'sbSaturation'", IndicatorSeekBar.class);
    target.llEditPhoto = Utils.findRequiredViewAsType(source, R.id.ll_edit_photo, "field 'llEditPhoto'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicCutActivity target = this.target;
    // Guards against double unbind, since this.target is the only state the binding keeps.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.sbContrastRatio = null;
    target.sbExposure = null;
    target.sbSaturation = null;
    target.llEditPhoto = null;
  }
}
