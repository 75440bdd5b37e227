/*
 * Connects the feedback layout's views to UserFeedbackActivity's fields and routes taps on the
 * send button to onViewClicked; unbind reverses both. The constructor that takes only the activity
 * searches the window's decor view, so it must run after the content view is set.
 */
package com.tellevan.securitylight.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;

public class UserFeedbackActivity_ViewBinding implements Unbinder {
  private UserFeedbackActivity target;

  private View viewUserLoginBtn;

  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserFeedbackActivity_ViewBinding(final UserFeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description if the layout lacks this id or the
    // view has a different type.
    target.feedBackText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'feedBackText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.userLoginBtn, "field 'mButSave' and method 'onViewClicked'");
    target.mButSave = Utils.castView(view, R.id.userLoginBtn, "field 'mButSave'", TextView.class);
    viewUserLoginBtn = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap cannot send
    // feedback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UserFeedbackActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedBackText = null;
    target.mButSave = null;

    // Detaching the listener stops a later tap from reaching the released activity.
    viewUserLoginBtn.setOnClickListener(null);
    viewUserLoginBtn = null;
  }
}
