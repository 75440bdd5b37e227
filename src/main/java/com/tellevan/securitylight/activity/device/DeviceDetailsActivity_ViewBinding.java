/*
 * Connects DeviceDetailsActivity to its layout: three required views are looked up by id, and each
 * gets a debouncing click listener that calls siren, motionAlert or lightBtn on the activity. The
 * views are kept in fields so that unbind can detach their listeners and release the activity and
 * views.
 */
package com.tellevan.securitylight.activity.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;

public class DeviceDetailsActivity_ViewBinding implements Unbinder {
  private DeviceDetailsActivity target;

  private View sirenView;

  private View motionAlertView;

  private View lightsView;

  /**
   * Uses the window's decor view as the root to search for the views.
   */
  public DeviceDetailsActivity_ViewBinding(DeviceDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceDetailsActivity_ViewBinding(final DeviceDetailsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_siren, "method 'siren'");
    sirenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.siren();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_motion_alert, "method 'motionAlert'");
    motionAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.motionAlert();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_lights, "method 'lightBtn'");
    lightsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lightBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    sirenView.setOnClickListener(null);
    sirenView = null;
    motionAlertView.setOnClickListener(null);
    motionAlertView = null;
    lightsView.setOnClickListener(null);
    lightsView = null;
  }
}
