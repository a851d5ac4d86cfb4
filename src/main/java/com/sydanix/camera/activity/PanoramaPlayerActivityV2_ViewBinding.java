/*
 * Looks up sixteen required views by resource id in a view tree and stores each in a field of a
 * PanoramaPlayerActivityV2, then sets every one of those fields back to null on unbind. A binding
 * works against one view tree and can be unbound once; a second unbind throws. The one-argument
 * constructor searches the activity's window, so the activity's content view has to be set before
 * it is called.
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

public class PanoramaPlayerActivityV2_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private PanoramaPlayerActivityV2 target;

  @UiThread
  public PanoramaPlayerActivityV2_ViewBinding(PanoramaPlayerActivityV2 target) {
    // The decor view is the root of the whole window, so it contains every view of the content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PanoramaPlayerActivityV2_ViewBinding(PanoramaPlayerActivityV2 target, View source) {
    this.target = target;

    // ButterKnife's helper throws if the id is not found under source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.panoramaTypeBtn = Utils.findRequiredViewAsType(source, R.id.panorama_type_btn, "field 'panoramaTypeBtn'", TextView.class);
    target.localPbTopLayout = Utils.findRequiredViewAsType(source, R.id.local_pb_top_layout, "field 'localPbTopLayout'", RelativeLayout.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.btnReplay = Utils.findRequiredViewAsType(source, R.id.btn_replay, "field 'btnReplay'", Button.class);
    // The surface view comes from the panorama player library, so the layout must declare that
    // class for the type check to pass.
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
    PanoramaPlayerActivityV2 target = this.target;
    // Guards against double unbind, since this.target is the only state the binding keeps.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references to the views, so they are not held
    // past unbind through the activity object.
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
