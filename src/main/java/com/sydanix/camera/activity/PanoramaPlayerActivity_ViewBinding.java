package com.sydanix.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.i;
import androidx.annotation.l1;

import butterknife.Unbinder;
import butterknife.b.g_2;

import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.sydanix.mobilecam.R;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Binds the views of PanoramaPlayerActivity. This includes the photo-edit panel, with its three
 * IndicatorSeekBars and save, reduction and record views, on top of the playback controls. Any
 * field added here must also be nulled in unbind().
 */
public class PanoramaPlayerActivity_ViewBinding implements Unbinder {
  private PanoramaPlayerActivity target;

  /**
   * Uses the decor view as the lookup root, so the layout containing these ids must already be
   * attached to the window.
   */
  @l1
  public PanoramaPlayerActivity_ViewBinding(PanoramaPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @l1
  public PanoramaPlayerActivity_ViewBinding(PanoramaPlayerActivity target, View source) {
    // Stays set until unbind(). A null here means the bindings were already cleared.
    this.target = target;

    target.ivPlay = g_2.f(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.panoramaTypeBtn = g_2.f(source, R.id.panorama_type_btn, "field 'panoramaTypeBtn'", TextView.class);
    target.localPbTopLayout = g_2.f(source, R.id.local_pb_top_layout, "field 'localPbTopLayout'", RelativeLayout.class);
    target.tvEdit = g_2.f(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    // These edit-panel views (ivRecord through tvReduction) are the ones this activity binds
    // beyond the playback set. They are cleared in the same order in unbind().
    target.ivRecord = g_2.f(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    target.llEditPhoto = g_2.f(source, R.id.ll_edit_photo, "field 'llEditPhoto'", LinearLayout.class);
    target.tvSave = g_2.f(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    // The contrast, exposure and saturation bars are bound as IndicatorSeekBar, so the layout must
    // declare that widget for these ids.
    target.sbContrastRatio = g_2.f(source, R.id.sb_contrast_ratio, "field 'sbContrastRatio'", IndicatorSeekBar.class);
    target.sbExposure = g_2.f(source, R.id.sb_exposure, "field 'sbExposure'", IndicatorSeekBar.class);
    target.sbSaturation = g_2.f(source, R.id.sb_saturation, "field 'sbSaturation'", IndicatorSeekBar.class);
    target.ivTest = g_2.f(source, R.id.iv_test, "field 'ivTest'", ImageView.class);
    target.tvReduction = g_2.f(source, R.id.tv_reduction, "field 'tvReduction'", TextView.class);
    target.btnReplay = g_2.f(source, R.id.btn_replay, "field 'btnReplay'", Button.class);
    target.ppSurfaceView = g_2.f(source, R.id.pp_surfaceView, "field 'ppSurfaceView'", PanoPlayerSurfaceView.class);
    target.delete = g_2.f(source, R.id.local_photo_pb_delete, "field 'delete'", ImageButton.class);
    target.localPbBottomLayout = g_2.f(source, R.id.local_pb_bottom_layout, "field 'localPbBottomLayout'", LinearLayout.class);
    target.back = g_2.f(source, R.id.local_pb_back, "field 'back'", ImageButton.class);
    target.txtRecord = g_2.f(source, R.id.txt_record, "field 'txtRecord'", TextView.class);
    target.prev = g_2.f(source, R.id.btn_prev, "field 'prev'", ImageButton.class);
    target.next = g_2.f(source, R.id.btn_next, "field 'next'", ImageButton.class);
    target.turnDown = g_2.f(source, R.id.btn_turn_down, "field 'turnDown'", Button.class);
    target.turnUp = g_2.f(source, R.id.btn_turn_up, "field 'turnUp'", Button.class);
    target.btnViewMode = g_2.f(source, R.id.btn_viewMode, "field 'btnViewMode'", Button.class);
    target.btnChooseSwitch = g_2.f(source, R.id.btn_chooseSwitch, "field 'btnChooseSwitch'", Button.class);
  }

  @Override
  @i
  public void unbind() {
    // Capture and clear target before nulling the fields, so a second unbind() throws immediately.
    PanoramaPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases all twenty-four view references held by the activity.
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
