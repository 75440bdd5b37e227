/*
 * Connects DeviceAddScheduleActivity's fields to views in its layout and routes clicks on the
 * rule-name row, the start-time row and the end-time row to setRuleName, setFromTime and
 * setToTime. Each required lookup fails with an exception naming the field when the view id is
 * absent, and the typed lookups also check the view's class. The three clickable views are kept so
 * that unbind can remove their listeners after clearing every field, and unbind may run only once.
 */
package com.tellevan.securitylight.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;

public class DeviceAddScheduleActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set; null after unbind, which is how a second unbind is detected.
   */
  private DeviceAddScheduleActivity target;

  /**
   * Views that carry click listeners, kept only so unbind can detach them.
   */
  private View ruleLineView;

  private View relativeFromView;

  private View relativeToView;

  /**
   * Binds against the activity's decor view, which holds the whole window content, so every id in
   * the layout can be found from it.
   */
  public DeviceAddScheduleActivity_ViewBinding(DeviceAddScheduleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceAddScheduleActivity_ViewBinding(final DeviceAddScheduleActivity target,
      View source) {
    this.target = target;

    View view;
    target.deviceToolbar = Utils.findRequiredViewAsType(source, R.id.schedutoolbar, "field 'deviceToolbar'", CustomToolBar.class);
    // rule_line is looked up once and used both as the linearLayout field and as the click source
    // for setRuleName.
    view = Utils.findRequiredView(source, R.id.rule_line, "field 'linearLayout' and method 'setRuleName'");
    target.linearLayout = Utils.castView(view, R.id.rule_line, "field 'linearLayout'", LinearLayout.class);
    ruleLineView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRuleName(v);
      }
    });
    target.ruleNameTv = Utils.findRequiredViewAsType(source, R.id.tv_rule_name, "field 'ruleNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relativeFrom, "field 'relativeFrom' and method 'setFromTime'");
    target.relativeFrom = Utils.castView(view, R.id.relativeFrom, "field 'relativeFrom'", RelativeLayout.class);
    relativeFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setFromTime(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeTo, "field 'relativeTo' and method 'setToTime'");
    target.relativeTo = Utils.castView(view, R.id.relativeTo, "field 'relativeTo'", RelativeLayout.class);
    relativeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setToTime(v);
      }
    });
    target.textViewFrom = Utils.findRequiredViewAsType(source, R.id.time_from, "field 'textViewFrom'", TextView.class);
    target.textViewTo = Utils.findRequiredViewAsType(source, R.id.time_to, "field 'textViewTo'", TextView.class);
    // Weekday boxes bound by id; the activity fixes their Monday-first order in its own list.
    target.sunTv = Utils.findRequiredViewAsType(source, R.id.sun, "field 'sunTv'", CheckBox.class);
    target.monTv = Utils.findRequiredViewAsType(source, R.id.mon, "field 'monTv'", CheckBox.class);
    target.tueTv = Utils.findRequiredViewAsType(source, R.id.tue, "field 'tueTv'", CheckBox.class);
    target.wenTv = Utils.findRequiredViewAsType(source, R.id.wen, "field 'wenTv'", CheckBox.class);
    target.thuTv = Utils.findRequiredViewAsType(source, R.id.thu, "field 'thuTv'", CheckBox.class);
    target.friTv = Utils.findRequiredViewAsType(source, R.id.fri, "field 'friTv'", CheckBox.class);
    target.satTv = Utils.findRequiredViewAsType(source, R.id.sat, "field 'satTv'", CheckBox.class);
    target.am_pm1 = Utils.findRequiredViewAsType(source, R.id.am, "field 'am_pm1'", TextView.class);
    target.am_pm2 = Utils.findRequiredViewAsType(source, R.id.morning, "field 'am_pm2'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceAddScheduleActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceToolbar = null;
    target.linearLayout = null;
    target.ruleNameTv = null;
    target.relativeFrom = null;
    target.relativeTo = null;
    target.textViewFrom = null;
    target.textViewTo = null;
    target.sunTv = null;
    target.monTv = null;
    target.tueTv = null;
    target.wenTv = null;
    target.thuTv = null;
    target.friTv = null;
    target.satTv = null;
    target.am_pm1 = null;
    target.am_pm2 = null;

    // Listeners are detached so the views no longer hold the activity through the anonymous click
    // handlers.
    ruleLineView.setOnClickListener(null);
    ruleLineView = null;
    relativeFromView.setOnClickListener(null);
    relativeFromView = null;
    relativeToView.setOnClickListener(null);
    relativeToView = null;
  }
}
