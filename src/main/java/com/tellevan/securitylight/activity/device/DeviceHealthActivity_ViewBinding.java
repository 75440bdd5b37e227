/*
 * Binds the device health screen: its device time text view by resource id, and a click on the
 * time row that calls syncTime with the clicked view; unbind clears both.
 */
package com.tellevan.securitylight.activity.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;

/**
 * Binds the device clock's text and the clock row's click handler, which sets the device clock.
 */
public class DeviceHealthActivity_ViewBinding implements Unbinder {
  private DeviceHealthActivity target;

  private View deviceTimeView;

  public DeviceHealthActivity_ViewBinding(DeviceHealthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceHealthActivity_ViewBinding(final DeviceHealthActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of another type, fails at once with an error naming the quoted field.
    target.mTextDevPubTime = Utils.findRequiredViewAsType(source, R.id.textDevicePubTime, "field 'mTextDevPubTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_device_time, "method 'syncTime'");
    deviceTimeView = view;
    // Debouncing keeps quick repeated taps from calling syncTime more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncTime(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceHealthActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextDevPubTime = null;

    deviceTimeView.setOnClickListener(null);
    deviceTimeView = null;
  }
}
