/*
 * Binds RecordPlayActivity's views for ButterKnife. The constructor looks up the player view and
 * the edit text view by id under the given root, which defaults to the window's decor view, and
 * stores them in the activity's fields. It also routes debounced clicks on the edit view and the
 * back view to onViewClicked. unbind clears the fields and both click listeners, and a second call
 * throws IllegalStateException because target is already null.
 */
package com.sydanix.camera.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.sydanix.mobilecam.R;

public class RecordPlayActivity_ViewBinding implements Unbinder {
  private RecordPlayActivity target;

  private View tvEditView;

  private View backView;

  @UiThread
  public RecordPlayActivity_ViewBinding(RecordPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordPlayActivity_ViewBinding(final RecordPlayActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if an id is missing, so the layout must contain video_player,
    // tv_edit and local_pb_back.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", PlayerView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_pb_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.tvEdit = null;

    tvEditView.setOnClickListener(null);
    tvEditView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
