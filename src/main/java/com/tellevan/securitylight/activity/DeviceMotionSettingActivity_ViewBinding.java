/*
 * Connects DeviceMotionSettingActivity's toolbar, seek bar and its switch, a radio group with
 * three buttons, the schedule list view and two add-schedule views to its layout. Only the
 * add_schedule image gets a click handler, which calls the activity's lladdschedule method; the
 * LinearLayout field of the same name is bound from ll_add_schedule and has no handler here.
 * unbind clears every field, detaches that single listener, and throws if called twice.
 */
package com.tellevan.securitylight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;
import com.suke.widget.SwitchButton;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DeviceMotionSettingActivity_ViewBinding implements Unbinder {
  private DeviceMotionSettingActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View addScheduleView;

  public DeviceMotionSettingActivity_ViewBinding(DeviceMotionSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceMotionSettingActivity_ViewBinding(final DeviceMotionSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.deviceToolbar = Utils.findRequiredViewAsType(source, R.id.motionToolbar, "field 'deviceToolbar'", CustomToolBar.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.seekBarSwitch, "field 'switchButton'", SwitchButton.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.seekLinear, "field 'linearLayout'", LinearLayout.class);
    // The image is looked up once, stored as addScheduleImg and used as the click source for
    // lladdschedule(View).
    view = Utils.findRequiredView(source, R.id.add_schedule, "field 'addScheduleImg' and method 'lladdschedule'");
    target.addScheduleImg = Utils.castView(view, R.id.add_schedule, "field 'addScheduleImg'", ImageView.class);
    addScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lladdschedule(v);
      }
    });
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mRadioButton1 = Utils.findRequiredViewAsType(source, R.id.radiobutton1, "field 'mRadioButton1'", RadioButton.class);
    target.mRadioButton2 = Utils.findRequiredViewAsType(source, R.id.radiobutton2, "field 'mRadioButton2'", RadioButton.class);
    target.mRadioButton3 = Utils.findRequiredViewAsType(source, R.id.radiobutton3, "field 'mRadioButton3'", RadioButton.class);
    // Despite sharing the method's name, this field is a separate view, ll_add_schedule.
    target.lladdschedule = Utils.findRequiredViewAsType(source, R.id.ll_add_schedule, "field 'lladdschedule'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_schedule, "field 'recyclerView'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceMotionSettingActivity target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceToolbar = null;
    target.seekBar = null;
    target.switchButton = null;
    target.linearLayout = null;
    target.addScheduleImg = null;
    target.mRadioGroup = null;
    target.mRadioButton1 = null;
    target.mRadioButton2 = null;
    target.mRadioButton3 = null;
    target.lladdschedule = null;
    target.recyclerView = null;

    // Removing the listener drops the handler's reference to the activity.
    addScheduleView.setOnClickListener(null);
    addScheduleView = null;
  }
}
