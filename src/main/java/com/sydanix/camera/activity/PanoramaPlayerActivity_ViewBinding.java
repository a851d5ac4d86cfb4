/*
 * Looks up twenty-four required views by resource id in a view tree and stores each in a field of
 * a PanoramaPlayerActivity, then sets every one of those fields back to null on unbind. Besides
 * the player controls and the panorama surface view, it binds photo-editing views: three
 * IndicatorSeekBar sliders, a save text and an edit panel layout. A binding works against one view
 * tree and can be unbound once; a second unbind throws. The one-argument constructor searches the
 * activity's window, so the activity's content view has to be set first.
 */
package com.sydanix.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.sydanix.mobilecam.R;
import com.warkiz.widget.IndicatorSeekBar;

public class PanoramaPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private PanoramaPlayerActivity target;

  @UiThread
  public PanoramaPlayerActivity_ViewBinding(PanoramaPlayerActivity target) {
    // The decor view is the root of the whole window, so it contains every view of the content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PanoramaPlayerActivity_ViewBinding(PanoramaPlayerActivity target, View source) {
    this.target = target;

    // ButterKnife's helper throws if the id is not found under source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.panoramaTypeBtn = Utils.findRequiredViewAsType(source, R.id.panorama_type_btn, "field 'panoramaTypeBtn'", TextView.class);
    target.localPbTopLayout = Utils.findRequiredViewAsType(source, R.id.local_pb_top_layout, "field 'localPbTopLayout'", RelativeLayout.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    target.llEditPhoto = Utils.findRequiredViewAsType(source, R.id.ll_edit_photo, "field 'llEditPhoto'", LinearLayout.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    // The three sliders are IndicatorSeekBar views from the warkiz widget library, so the layout
    // must declare that class at these ids or the type check fails.
    target.sbContrastRatio = Utils.findRequiredViewAsType(source, R.id.sb_contrast_ratio, "field 'sbContrastRatio'", IndicatorSeekBar.class);
    target.sbExposure = Utils.findRequiredViewAsType(source, R.id.sb_exposure, "field 'sbExposure'", IndicatorSeekBar.class);
    target.sbSaturation = Utils.findRequiredViewAsType(source, R.id.sb_saturation, "field 'sbSaturation'", IndicatorSeekBar.class);
    target.ivTest = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'ivTest'", ImageView.class);
    target.tvReduction = Utils.findRequiredViewAsType(source, R.id.tv_reduction, "field 'tvReduction'", TextView.class);
    target.btnReplay = Utils.findRequiredViewAsType(source, R.id.btn_replay, "field 'btnReplay'", Button.class);
    // The surface view comes from the panorama player library and is checked against that class in
    // the same way.
    target.ppSurfaceView = Utils.findRequiredViewAsType(source, R.id.pp_surfaceView, "field 'ppSurfaceView'", PanoPlayerSurfaceView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.local_photo_pb_delete, "field 'delete'", ImageButton.class);
    target.localPbBottomLayout = Utils.findRequiredViewAsType(source, R.id.local_pb_bottom_layout, "field 'localPbBottomLayout'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.local_pb_back, "field 'back'", ImageButton.class);
    target.txtRecord = Utils.findRequiredViewAsType(source, R.id.txt_record, "field 'txtRecord'", TextView.class);
    target.prev = Utils.findRequiredViewAsType(source, R.id.btn_prev, "field 'prev'", ImageButton.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'next'", ImageButton.class);
    target.turnDown = Utils.findRequiredViewAsType(source, R.id.btn_turn_down, "field 'turnDown'", Button.class);
    target.turnUp = Utils.findRequiredViewAsType(source, R.id.btn_turn_up, "field 'turnUp'", Button.class);
    target.btnViewMode = Utils.findRequiredViewAsType(source, R.id.btn_viewMode, "field 'btnViewMode'", Button.class);
    target.btnChooseSwitch = Utils.findRequiredViewAsType(source, R.id.btn_chooseSwitch, "field 'btnChooseSwitch'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanoramaPlayerActivity target = this.target;
    // Guards against double unbind, since this.target is the only state the binding keeps.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references to the views, so they are not held
    // past unbind through the activity object.
    target.ivPlay = null;
    target.panoramaTypeBtn = null;
    target.localPbTopLayout = null;
    target.tvEdit = null;
    target.ivRecord = null;
    target.llEditPhoto = null;
    target.tvSave = null;
    target.sbContrastRatio = null;
    target.sbExposure = null;
    target.sbSaturation = null;
    target.ivTest = null;
    target.tvReduction = null;
    target.btnReplay = null;
    target.ppSurfaceView = null;
    target.delete = null;
    target.localPbBottomLayout = null;
    target.back = null;
    target.txtRecord = null;
    target.prev = null;
    target.next = null;
    target.turnDown = null;
    target.turnUp = null;
    target.btnViewMode = null;
    target.btnChooseSwitch = null;
  }
}
