/*
 * Binds only the password label TextView into VerifyPassWordActivity.textViewAnima. The activity
 * finds its other views and sets its click listener itself. unbind clears the field and throws if
 * it is called a second time.
 */
package com.tellevan.securitylight.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;

public class VerifyPassWordActivity_ViewBinding implements Unbinder {
  private VerifyPassWordActivity target;

  public VerifyPassWordActivity_ViewBinding(VerifyPassWordActivity target) {
    // The window decor view is the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VerifyPassWordActivity_ViewBinding(VerifyPassWordActivity target, View source) {
    this.target = target;

    // Throws with the quoted description if the layout lacks password_tv or the view is not a
    // TextView.
    target.textViewAnima = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'textViewAnima'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyPassWordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewAnima = null;
  }
}
