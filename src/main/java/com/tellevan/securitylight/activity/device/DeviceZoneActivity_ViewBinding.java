/*
 * Binds DeviceZoneActivity's circRegion field to the CircRegion with id circRegion under a root
 * view, failing if that view is missing, and clears the field on unbind.
 */
package com.tellevan.securitylight.activity.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.view.CircRegion;

public class DeviceZoneActivity_ViewBinding implements Unbinder {
  private DeviceZoneActivity target;

  public DeviceZoneActivity_ViewBinding(DeviceZoneActivity target) {
    // Without a root view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceZoneActivity_ViewBinding(DeviceZoneActivity target, View source) {
    this.target = target;

    target.circRegion = Utils.findRequiredViewAsType(source, R.id.circRegion, "field 'circRegion'", CircRegion.class);
  }

  @Override
  public void unbind() {
    DeviceZoneActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circRegion = null;
  }
}
