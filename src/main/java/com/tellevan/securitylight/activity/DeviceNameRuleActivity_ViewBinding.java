/*
 * Connects DeviceNameRuleActivity's toolbar and name field to their views and later clears them
 * again. The constructor finds each view by id under the source view and fails at once if one is
 * missing or has the wrong type. unbind nulls both fields and may succeed only once per binding.
 */
package com.tellevan.securitylight.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;

public class DeviceNameRuleActivity_ViewBinding implements Unbinder {
    private DeviceNameRuleActivity target;

    public DeviceNameRuleActivity_ViewBinding(DeviceNameRuleActivity target) {
        // With no source view given, the search covers the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceNameRuleActivity_ViewBinding(DeviceNameRuleActivity target, View source) {
        this.target = target;

        target.deviceToolbar = Utils.findRequiredViewAsType(source, R.id.ruletoolbar, "field 'deviceToolbar'", CustomToolBar.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.ruleName, "field 'editText'", EditText.class);
    }

    @Override
    public void unbind() {
        DeviceNameRuleActivity target = this.target;
        // A second unbind throws instead of passing silently, because the target reference was
        // already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceToolbar = null;
        target.editText = null;
    }
}
