/*
 * Connects MyDialogFragment's more_btn click to onViewClicked through a debouncing listener and
 * removes that listener on unbind; no view fields are assigned.
 */
package com.tellevan.securitylight.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;

public class MyDialogFragment_ViewBinding implements Unbinder {
  private MyDialogFragment target;

  private View moreBtnView;

  public MyDialogFragment_ViewBinding(final MyDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if more_btn is missing from the layout, and names the bound method in the message.
    view = Utils.findRequiredView(source, R.id.more_btn, "method 'onViewClicked'");
    moreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyDialogFragment target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
  }
}
