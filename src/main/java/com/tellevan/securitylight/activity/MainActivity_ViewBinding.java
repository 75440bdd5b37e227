/*
 * Wires the home screen to its layout: seven fields of MainActivity get their views by resource
 * id, and two views get click listeners that call alarm_history and motionAlertsRefreshClick. The
 * binding keeps the target and both clickable views, so unbind can clear the fields and remove the
 * listeners.
 */
package com.tellevan.securitylight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.tellevan.securitylight.R;

/**
 * Binds the home screen's views and its two click handlers (alarm history, motion alert refresh)
 * by resource id.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View alarmHistoryView;

  private View motionAlertsRefreshView;

  /**
   * Without a source view, the lookups search the window's whole decor view, so the content view
   * must already be set.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field or method when the id is
    // missing or the view has another type.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvContainer = Utils.findRequiredView(source, R.id.rv_container, "field 'rvContainer'");
    target.ivmotionAlerts = Utils.findRequiredViewAsType(source, R.id.IvmotionAlerts, "field 'ivmotionAlerts'", ImageView.class);
    target.ll_isLogin = Utils.findRequiredViewAsType(source, R.id.ll_isLogin, "field 'll_isLogin'", LinearLayout.class);
    target.motionEmptyView = Utils.findRequiredView(source, R.id.motionEmptyView, "field 'motionEmptyView'");
    view = Utils.findRequiredView(source, R.id.alarm_history, "method 'alarm_history'");
    alarmHistoryView = view;
    // The debouncing listener ignores further clicks until the main thread runs again after the
    // first, so a double tap calls alarm_history once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alarm_history();
      }
    });
    view = Utils.findRequiredView(source, R.id.motionAlertsRefresh, "method 'motionAlertsRefreshClick'");
    motionAlertsRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.motionAlertsRefreshClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.toolbar = null;
    target.swipeRefreshLayout = null;
    target.rvContainer = null;
    target.ivmotionAlerts = null;
    target.ll_isLogin = null;
    target.motionEmptyView = null;

    // The listeners are removed so the views no longer hold the screen through them.
    alarmHistoryView.setOnClickListener(null);
    alarmHistoryView = null;
    motionAlertsRefreshView.setOnClickListener(null);
    motionAlertsRefreshView = null;
  }
}
