package com.tellevan.app;

import android.content.Context;

import com.tellevan.common.DialogWaitting;

/**
 * The wait dialog the device screens show while a setting is saved.
 */
public class SmartDialog extends DialogWaitting {

    public SmartDialog(Context context) {
        super(context);
    }
}
