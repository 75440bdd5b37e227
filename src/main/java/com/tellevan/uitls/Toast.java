/*
 * Shows a short toast; the call must run on a thread with a Looper.
 */
package com.tellevan.uitls;

import android.content.Context;

public class Toast {

    public static void showShort(Context context, CharSequence message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
