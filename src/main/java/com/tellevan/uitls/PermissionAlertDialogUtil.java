/*
 * Shows one dialog naming the denied permissions, one per line. It offers a button that opens this
 * app's details page in system settings, and a cancel button. Each choice is reported to the
 * listener given to the constructor.
 */
package com.tellevan.uitls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.tellevan.securitylight.R;
import com.yanzhenjie.permission.Permission;

import java.util.List;

/**
 * Tells the user which permissions were denied for good and offers the app's system settings page.
 */
public class PermissionAlertDialogUtil {

    public interface ChoiceListener {
        void onCancelClick();

        /**
         * The user went to the settings page to grant the permissions.
         */
        void onComeback();
    }

    private final ChoiceListener listener;

    public PermissionAlertDialogUtil(ChoiceListener listener) {
        this.listener = listener;
    }

    public void showSettingPermissionDialog(final Activity activity, List<String> permissions) {
        String names = TextUtils.join("\n", Permission.transformText(activity, permissions));
        // Not cancelable, so the back key and outside taps don't close it; the user has to press
        // one of the two buttons.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(activity.getString(R.string.dialog_top_prompt))
                .setMessage(activity.getString(R.string.message_permission_always_failed, names))
                .setPositiveButton(activity.getString(R.string.setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" Uri carrying this app's package name selects this app's
                        // page in settings.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                        // Called right after the settings page is launched, not when the user
                        // comes back from it.
                        listener.onComeback();
                    }
                })
                .setNegativeButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelClick();
                    }
                })
                .show();
    }
}
