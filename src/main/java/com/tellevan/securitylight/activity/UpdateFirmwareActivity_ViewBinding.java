/*
 * Binds UpdateFirmwareActivity's annotated fields to views in the layout by id and wires the
 * update button to onViewClicked. unbind clears those references and the listener again.
 */
package com.tellevan.securitylight.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.view.FreshDownloadView;

public class UpdateFirmwareActivity_ViewBinding implements Unbinder {
  private UpdateFirmwareActivity target;

  private View upDateBtnView;

  public UpdateFirmwareActivity_ViewBinding(UpdateFirmwareActivity target) {
    // With no source view, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateFirmwareActivity_ViewBinding(final UpdateFirmwareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
    // layout mismatch fails at bind time.
    target.freshDownloadView = Utils.findRequiredViewAsType(source, R.id.Fres_menu, "field 'freshDownloadView'", FreshDownloadView.class);
    target.tvRevision = Utils.findRequiredViewAsType(source, R.id.tv_revision, "field 'tvRevision'", TextView.class);
    target.lvShuoming = Utils.findRequiredViewAsType(source, R.id.lv_shuoming, "field 'lvShuoming'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.upDate_btn, "field 'upDateBtn' and method 'onViewClicked'");
    target.upDateBtn = Utils.castView(view, R.id.upDate_btn, "field 'upDateBtn'", Button.class);
    // The raw view is kept so unbind can remove its click listener.
    upDateBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has handled, which
    // keeps a fast double tap from starting two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateFirmwareActivity target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.freshDownloadView = null;
    target.tvRevision = null;
    target.lvShuoming = null;
    target.upDateBtn = null;

    upDateBtnView.setOnClickListener(null);
    upDateBtnView = null;
  }
}
