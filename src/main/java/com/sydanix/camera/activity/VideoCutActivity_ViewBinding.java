/*
 * Finds each of VideoCutActivity's views under the given root and writes it into the activity's
 * field. Each clickable view also gets a listener that passes the tapped view to onViewClicked,
 * and is kept in a viewXxx field of this binding. unbind works in two stages: it nulls the
 * activity's fields, then uses the kept views to remove the listeners. The constructor has to run
 * before the activity uses any bound field, and unbind may run only once.
 */
package com.sydanix.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.sydanix.camera.widget.VideoEditView;
import com.sydanix.mobilecam.R;

/**
 * Binds VideoCutActivity's player views, timeline and tool bar; the tools, the confirm bar, save
 * and play all go to onViewClicked.
 */
public class VideoCutActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null and then refuses a second call.
   */
  private VideoCutActivity target;

  /**
   * The clickable views are kept here because unbind nulls the activity's fields before it removes
   * the listeners, and it needs these references to reach the views.
   */
  private View viewtvCancel;

  private View viewtvSure;

  private View viewllSelectTimeRange;

  private View viewllMergeVideo;

  private View viewllAddMusic;

  private View viewllSpeed;

  private View viewllRemove;

  private View viewllSave;

  /**
   * ll_play_video has no field on the activity, so this is the only reference to it.
   */
  private View viewllPlayVideo;

  @UiThread
  public VideoCutActivity_ViewBinding(VideoCutActivity target) {
    // Searches the window's decor view, so the content view must already be set, or every required
    // lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener below captures it.
   */
  @UiThread
  public VideoCutActivity_ViewBinding(final VideoCutActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn: the view is found, cast into its field, kept, and
    // given a listener.
    View view;
    // Each findRequiredViewAsType throws with the quoted field name when the id is absent or the
    // view is of another type.
    target.vrVideo = Utils.findRequiredViewAsType(source, R.id.vr_video, "field 'vrVideo'", VrVideoView.class);
    target.ppSurfaceView = Utils.findRequiredViewAsType(source, R.id.pp_surfaceView, "field 'ppSurfaceView'", PanoPlayerSurfaceView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", PlayerView.class);
    target.videoEditView = Utils.findRequiredViewAsType(source, R.id.videoEditView, "field 'videoEditView'", VideoEditView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // Clickable views are found as plain Views first, so the same object can be cast into the
    // field and also get the listener; the message names both the field and onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_save, "field 'llSave' and method 'onViewClicked'");
    target.llSave = Utils.castView(view, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    viewllSave = view;
    // DebouncingOnClickListener drops a click that comes hard on another, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call this one method with the tapped view, so onViewClicked has to
        // tell the buttons apart by the view, for example by its id.
        target.onViewClicked(p0);
      }
    });
    // Icon and label views get a field only, with no listener.
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_time_range, "field 'llSelectTimeRange' and method 'onViewClicked'");
    target.llSelectTimeRange = Utils.castView(view, R.id.ll_select_time_range, "field 'llSelectTimeRange'", LinearLayout.class);
    viewllSelectTimeRange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSelectTimeRange = Utils.findRequiredViewAsType(source, R.id.iv_select_time_range, "field 'ivSelectTimeRange'", ImageView.class);
    target.tvSelectTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_select_time_range, "field 'tvSelectTimeRange'", TextView.class);
    // Merge, music, speed and remove repeat the save pattern, each followed by its icon and label.
    view = Utils.findRequiredView(source, R.id.ll_merge_video, "field 'llMergeVideo' and method 'onViewClicked'");
    target.llMergeVideo = Utils.castView(view, R.id.ll_merge_video, "field 'llMergeVideo'", LinearLayout.class);
    viewllMergeVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMergeVideo = Utils.findRequiredViewAsType(source, R.id.iv_merge_video, "field 'ivMergeVideo'", ImageView.class);
    target.tvMergeVideo = Utils.findRequiredViewAsType(source, R.id.tv_merge_video, "field 'tvMergeVideo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_music, "field 'llAddMusic' and method 'onViewClicked'");
    target.llAddMusic = Utils.castView(view, R.id.ll_add_music, "field 'llAddMusic'", LinearLayout.class);
    viewllAddMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAddMusic = Utils.findRequiredViewAsType(source, R.id.iv_add_music, "field 'ivAddMusic'", ImageView.class);
    target.tvAddMusic = Utils.findRequiredViewAsType(source, R.id.tv_add_music, "field 'tvAddMusic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_speed, "field 'llSpeed' and method 'onViewClicked'");
    target.llSpeed = Utils.castView(view, R.id.ll_speed, "field 'llSpeed'", LinearLayout.class);
    viewllSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSpeed = Utils.findRequiredViewAsType(source, R.id.iv_speed, "field 'ivSpeed'", ImageView.class);
    target.tvVideoSpeed = Utils.findRequiredViewAsType(source, R.id.tv_video_speed, "field 'tvVideoSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_remove, "field 'llRemove' and method 'onViewClicked'");
    target.llRemove = Utils.castView(view, R.id.ll_remove, "field 'llRemove'", LinearLayout.class);
    viewllRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'tvRemove'", TextView.class);
    // llCut is bound as a plain field with no listener.
    target.llCut = Utils.findRequiredViewAsType(source, R.id.ll_cut, "field 'llCut'", LinearLayout.class);
    // For cancel and confirm, the clicked view is itself the field, a TextView.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewtvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    viewtvSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the listener is bound here; the description names no field, so unbind only drops the
    // kept view.
    view = Utils.findRequiredView(source, R.id.ll_play_video, "method 'onViewClicked'");
    viewllPlayVideo = view;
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
    VideoCutActivity target = this.target;
    // A second unbind throws IllegalStateException instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first; the kept views below still reach each clickable
    // view.
    target.vrVideo = null;
    target.ppSurfaceView = null;
    target.ivIcon = null;
    target.videoPlayer = null;
    target.videoEditView = null;
    target.llTitle = null;
    target.llSave = null;
    target.tvSave = null;
    target.llSelectTimeRange = null;
    target.ivSelectTimeRange = null;
    target.tvSelectTimeRange = null;
    target.llMergeVideo = null;
    target.ivMergeVideo = null;
    target.tvMergeVideo = null;
    target.llAddMusic = null;
    target.ivAddMusic = null;
    target.tvAddMusic = null;
    target.llSpeed = null;
    target.ivSpeed = null;
    target.tvVideoSpeed = null;
    target.llRemove = null;
    target.ivRemove = null;
    target.tvRemove = null;
    target.llCut = null;
    target.tvCancel = null;
    target.tvSure = null;

    // Each anonymous listener holds target, so clearing the listeners cuts the views' path to the
    // activity.
    viewtvCancel.setOnClickListener(null);
    viewtvCancel = null;
    viewtvSure.setOnClickListener(null);
    viewtvSure = null;
    viewllSelectTimeRange.setOnClickListener(null);
    viewllSelectTimeRange = null;
    viewllMergeVideo.setOnClickListener(null);
    viewllMergeVideo = null;
    viewllAddMusic.setOnClickListener(null);
    viewllAddMusic = null;
    viewllSpeed.setOnClickListener(null);
    viewllSpeed = null;
    viewllRemove.setOnClickListener(null);
    viewllRemove = null;
    viewllSave.setOnClickListener(null);
    viewllSave = null;
    viewllPlayVideo.setOnClickListener(null);
    // Afterwards every reference this binding held is null.
    viewllPlayVideo = null;
  }
}
