/*
 * Connects DeviceTimeActivity's view fields and its zone-row click to views found under a source
 * view, and clears them again in unbind. The activity must not use these fields after unbind.
 */
package com.tellevan.securitylight.activity.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lib.funsdk.support.widget.TimeTextView;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;
import com.suke.widget.SwitchButton;

public class DeviceTimeActivity_ViewBinding implements Unbinder {
    private DeviceTimeActivity target;

    private View rlZoneView;

    /**
     * Uses the activity window's decor view as the root for every lookup.
     */
    public DeviceTimeActivity_ViewBinding(DeviceTimeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceTimeActivity_ViewBinding(final DeviceTimeActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type. The
        // message names the field involved.
        target.deviceToolbar = Utils.findRequiredViewAsType(source, R.id.infoToolbar, "field 'deviceToolbar'", CustomToolBar.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TimeTextView.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
        target.tvZone = Utils.findRequiredViewAsType(source, R.id.tv_zone, "field 'tvZone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_zone, "method 'onViewClicked'");
        rlZoneView = view;
        // DebouncingOnClickListener drops a second click that comes right after the first, so the
        // zone dialog is not opened twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceTimeActivity target = this.target;
        // unbind works only once. A second call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceToolbar = null;
        target.tvTime = null;
        target.switchButton = null;
        target.tvZone = null;

        // The click listener is removed so the zone row no longer holds a reference to the
        // activity.
        rlZoneView.setOnClickListener(null);
        rlZoneView = null;
    }
}
