package com.sydanix.camera.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.i;
import androidx.annotation.l1;

import butterknife.Unbinder;
import butterknife.b.c_2;
import butterknife.b.g_2;

import com.google.android.exoplayer2.ui.PlayerView;
import com.sydanix.mobilecam.R;

/**
 * Wires RecordPlayActivity's views by id. Both click targets route to onViewClicked, which tells
 * them apart by view id.
 */
public class RecordPlayActivity_ViewBinding implements Unbinder {
  private RecordPlayActivity target;

  private View tvEditView;

  private View backView;

  @l1
  public RecordPlayActivity_ViewBinding(RecordPlayActivity target) {
    // With only an activity given, ids are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @l1
  public RecordPlayActivity_ViewBinding(final RecordPlayActivity target, View source) {
    this.target = target;

    View view;
    target.videoPlayer = g_2.f(source, R.id.video_player, "field 'videoPlayer'", PlayerView.class);
    view = g_2.e(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = g_2.c(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    // The view is kept so unbind can detach its listener.
    tvEditView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button has a listener but no field on the activity.
    view = g_2.e(source, R.id.local_pb_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @i
  public void unbind() {
    RecordPlayActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.tvEdit = null;

    // The anonymous listeners capture target, so clearing them drops the views' path back to the
    // activity.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
