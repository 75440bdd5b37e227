package com.tellevan.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small dialog with a spinning progress bar, shown while a request runs.
 */
public class DialogWaitting extends Dialog {

    public DialogWaitting(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Touches outside do not close it, but back still does while the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }
}
