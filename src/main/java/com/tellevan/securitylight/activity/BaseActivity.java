package com.tellevan.securitylight.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellevan.common.DialogWaitting;

import butterknife.ButterKnife;

/**
 * Base of every screen: binds the layout's views after setContentView, and shares the wait dialog,
 * toasts and the steps that leave the add-device flow.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * One wait dialog per screen, reused by every showWaitDialog call.
     */
    private DialogWaitting mWaitDialog;

    /**
     * Only this int overload binds the fields, so subclasses must set their layout by resource id
     * for their annotated fields to be filled.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * Shows the screen's wait dialog (cancelable) unless it already shows, and returns it.
     */
    public DialogWaitting showWaitDialog() {
        if (mWaitDialog == null) {
            mWaitDialog = new DialogWaitting(this);
        }
        // Cancelable again on every call, even if a caller turned that off on the shared dialog
        // earlier.
        mWaitDialog.setCancelable(true);
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
        return mWaitDialog;
    }

    /**
     * A new wait dialog, not yet shown; the caller shows and dismisses it.
     */
    public Dialog newWaitDialog() {
        return new DialogWaitting(this);
    }

    /**
     * Dismisses the wait dialog if it shows; may be called from any thread.
     */
    public void hideWaitDialog() {
        // Dialogs may only be touched on the UI thread, so the dismissal is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }
        });
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * True if any item equals value. An empty array gives false, a null value gives false, and a
     * null item throws.
     */
    public boolean contains(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the add-device flow: back to the home screen below it, closing the flow's screens.
     */
    public void quitSetup(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes every screen above the existing home screen, and SINGLE_TOP hands it
        // this intent through onNewIntent instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the next step of the add-device flow with the chosen name under the "name" extra.
     */
    public void startActivity(Activity activity, Class<?> cls, String name) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }
}
