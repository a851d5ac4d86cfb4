/*
 * Binds SettingsActivity's setup list and help button on top of BaseActivity_ViewBinding, whose
 * constructor and unbind are run through the super calls.
 */
package com.sydanix.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.sydanix.camera.base.BaseActivity_ViewBinding;
import com.sydanix.mobilecam.R;

public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SettingsActivity target;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        // The base bindings are made first, then this class's two fields.
        super(target, source);
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.setup_menu_listView, "field 'listView'", ListView.class);
        target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", Button.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind throws before the base unbind is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.help = null;

        // The base unbind comes last, which reverses the constructor's order.
        super.unbind();
    }
}
