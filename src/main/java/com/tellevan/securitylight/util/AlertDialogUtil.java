package com.tellevan.securitylight.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.tellevan.securitylight.R;

/**
 * Builders for the app's confirm dialogs.
 */
public class AlertDialogUtil {

    /**
     * A dialog with a cancel button (the given text) and a confirm button that runs onConfirm.
     */
    public static AlertDialog.Builder getAlertDialog(Context context, int cancelTextRes, DialogInterface.OnClickListener onConfirm) {
        // The cancel button has no listener, so it only closes the dialog. The caller adds the
        // message and shows the dialog.
        return new AlertDialog.Builder(context)
                .setNegativeButton(cancelTextRes, null)
                .setPositiveButton(R.string.common_confirm, onConfirm);
    }

    /**
     * Replaces the title with a centred 18sp text, padded 16dp except below. Returns the same
     * builder.
     */
    public static AlertDialog.Builder setTitleCenter(Context context, AlertDialog.Builder builder, String title) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dip2px(context, 16);
        titleView.setPadding(padding, padding, padding, 0);
        return builder.setCustomTitle(titleView);
    }
}
