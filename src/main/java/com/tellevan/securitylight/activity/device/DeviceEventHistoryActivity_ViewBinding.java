/*
 * Fills the four @BindView fields of DeviceEventHistoryActivity with views looked up by id, by
 * default under the activity's window decor view, and clears them again on unbind. Each lookup is
 * given the field's name for the error raised when a view is missing or of the wrong type.
 */
package com.tellevan.securitylight.activity.device;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.necer.calendar.Miui9Calendar;
import com.tellevan.securitylight.R;

public class DeviceEventHistoryActivity_ViewBinding implements Unbinder {
  private DeviceEventHistoryActivity target;

  public DeviceEventHistoryActivity_ViewBinding(DeviceEventHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceEventHistoryActivity_ViewBinding(DeviceEventHistoryActivity target, View source) {
    this.target = target;

    target.tvBinnar = Utils.findRequiredViewAsType(source, R.id.tv_binnar, "field 'tvBinnar'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.ncalendarrrr = Utils.findRequiredViewAsType(source, R.id.ncalendarrrr, "field 'ncalendarrrr'", Miui9Calendar.class);
    target.motionEmptyView = Utils.findRequiredViewAsType(source, R.id.motionEmptyView, "field 'motionEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DeviceEventHistoryActivity target = this.target;
    // A second unbind throws because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBinnar = null;
    target.tvMonth = null;
    target.ncalendarrrr = null;
    target.motionEmptyView = null;
  }
}
