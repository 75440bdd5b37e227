/*
 * Connects DownloadVideoActivity's swipe list, toolbar and empty placeholder to their views under
 * a source view, and releases them in unbind. A missing view makes the lookup fail at once. The
 * list and the toolbar also fail on the wrong view type. unbind throws if it is called after the
 * bindings were already cleared.
 */
package com.tellevan.securitylight.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DownloadVideoActivity_ViewBinding implements Unbinder {
    private DownloadVideoActivity target;

    public DownloadVideoActivity_ViewBinding(DownloadVideoActivity target) {
        // With no source view given, the lookup covers the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public DownloadVideoActivity_ViewBinding(DownloadVideoActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        // emptyView is declared as a plain View, so only its presence is checked, not its type.
        target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        DownloadVideoActivity target = this.target;
        // The target reference is cleared on the first unbind, so a second call lands here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toolbar = null;
        target.emptyView = null;
    }
}
