/*
 * Butter Knife binding for CamSlotListActivity: the constructor lets the base class bind first,
 * then looks up the three annotated views under the source view. unbind nulls those fields and
 * then clears the base bindings.
 */
package com.sydanix.camera.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydanix.camera.base.BaseActivity_ViewBinding;
import com.sydanix.mobilecam.R;

public class CamSlotListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CamSlotListActivity target;

    @UiThread
    public CamSlotListActivity_ViewBinding(CamSlotListActivity target) {
        // Uses the window's decor view as the root for view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CamSlotListActivity_ViewBinding(CamSlotListActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws if the view id is missing or has a different type.
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.camSlotListView = Utils.findRequiredViewAsType(source, R.id.cam_slot_listview, "field 'camSlotListView'", CamSlotListActivity.NestedListView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    }

    @Override
    public void unbind() {
        CamSlotListActivity target = this.target;
        // The target is nulled on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.collapsingToolbar = null;
        target.camSlotListView = null;
        target.count = null;

        super.unbind();
    }
}
