/*
 * Binds ChoiceZoneFragment's views. The constructor finds the cancel button and the list by ID in
 * the inflated layout, stores them in the fragment's fields and routes cancel clicks to
 * onViewClicked; unbind undoes all of it.
 */
package com.tellevan.securitylight.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;

public class ChoiceZoneFragment_ViewBinding implements Unbinder {
  private ChoiceZoneFragment target;

  private View cancelView;

  public ChoiceZoneFragment_ViewBinding(final ChoiceZoneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is missing from the layout, and the quoted text names the
    // affected field and method in that error.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChoiceZoneFragment target = this.target;
    // A second call to unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.mRecyclerView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
