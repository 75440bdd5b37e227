/*
 * Fills the six view fields of a DownloadVideoHolder from a row view and later clears them again.
 * The constructor does all lookups up front, and unbind undoes them once; the holder is kept only
 * between the two calls.
 */
package com.tellevan.securitylight.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;

public class DownloadVideoHolder_ViewBinding implements Unbinder {
  private DownloadVideoHolder target;

  @UiThread
  public DownloadVideoHolder_ViewBinding(DownloadVideoHolder target, View source) {
    this.target = target;

    // Each lookup throws with the field's name if the ID is missing or the view has another type,
    // so a layout mismatch shows up when the row is bound.
    target.snapIcon = Utils.findRequiredViewAsType(source, R.id.snap_icon, "field 'snapIcon'", ImageView.class);
    target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.recordTimeTv, "field 'recordTimeTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recordSizeTv = Utils.findRequiredViewAsType(source, R.id.recordSizeTv, "field 'recordSizeTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", TextView.class);
    target.playOrPause = Utils.findRequiredViewAsType(source, R.id.playOrPause, "field 'playOrPause'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadVideoHolder target = this.target;
    // A second unbind hits this check, since the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.snapIcon = null;
    target.recordTimeTv = null;
    target.progressBar = null;
    target.recordSizeTv = null;
    target.statusTv = null;
    target.playOrPause = null;
  }
}
