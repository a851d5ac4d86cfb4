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

/**
 * Binds the same sixteen views as the V2 binding, for PanoramaPlayerActivityV3. Every field set in
 * the constructor is nulled in unbind(), and both lists must stay in step.
 */
public class PanoramaPlayerActivityV3_ViewBinding implements Unbinder {
  private PanoramaPlayerActivityV3 target;

  /**
   * Roots the lookup at the decor view, so call it only after the activity's content view is set.
   */
  @l1
  public PanoramaPlayerActivityV3_ViewBinding(PanoramaPlayerActivityV3 target) {
    this(target, target.getWindow().getDecorView());
  }

  @l1
  public PanoramaPlayerActivityV3_ViewBinding(PanoramaPlayerActivityV3 target, View source) {
    // Non-null until unbind() runs. unbind() relies on this to reject a second call.
    this.target = target;

    // Lookups are keyed by layout id. The class passed must match the field's declared type.
    target.ivPlay = g_2.f(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.panoramaTypeBtn = g_2.f(source, R.id.panorama_type_btn, "field 'panoramaTypeBtn'", TextView.class);
    target.localPbTopLayout = g_2.f(source, R.id.local_pb_top_layout, "field 'localPbTopLayout'", RelativeLayout.class);
    target.tvEdit = g_2.f(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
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
    // Reading and clearing target first makes a repeated unbind() throw instead of clearing twice.
    PanoramaPlayerActivityV3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference this binding set on the activity.
    target.ivPlay = null;
    target.panoramaTypeBtn = null;
    target.localPbTopLayout = null;
    target.tvEdit = null;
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
