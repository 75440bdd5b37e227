/*
 * Explains to the user why runtime permissions are being requested. A dialog lists the permissions
 * and lets the user either continue or stop the request.
 */
package com.tellevan.securitylight.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tellevan.securitylight.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // The permissions are turned into readable names and joined one per line into the message
        // string resource.
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", Permission.transformText(context, permissions)));
        // The dialog cannot be dismissed with back or an outside touch, so one of its two buttons
        // has to end it.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.dialog_top_prompt))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continues the pending permission request.
                        executor.execute();
                    }
                })
                .setNegativeButton(context.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Abandons the pending permission request.
                        executor.cancel();
                    }
                })
                .show();
    }
}
