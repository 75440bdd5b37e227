/*
 * Binds the save button of the name screen into UserNameActivity.butSave and forwards its taps to
 * onViewClicked, which starts the save. unbind clears the field and the listener. The activity
 * looks up its edit fields itself, so this class does not touch them.
 */
package com.tellevan.securitylight.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;

public class UserNameActivity_ViewBinding implements Unbinder {
  private UserNameActivity target;

  private View viewButSave;

  public UserNameActivity_ViewBinding(UserNameActivity target) {
    // The window decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserNameActivity_ViewBinding(final UserNameActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the layout has no but_save view.
    view = Utils.findRequiredView(source, R.id.but_save, "field 'butSave' and method 'onViewClicked'");
    target.butSave = Utils.castView(view, R.id.but_save, "field 'butSave'", Button.class);
    viewButSave = view;
    // Debounced so a quick double tap does not start two save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UserNameActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.butSave = null;

    viewButSave.setOnClickListener(null);
    viewButSave = null;
  }
}
