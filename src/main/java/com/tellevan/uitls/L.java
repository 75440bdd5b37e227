/*
 * Sends the app's log lines to logcat under one tag, formatting them with String.format only when
 * arguments are given.
 */
package com.tellevan.uitls;

import android.util.Log;

/**
 * The app's logger: printf-style messages under one tag, written to logcat.
 */
public class L {

    private static final String TAG = "securitylight";

    public static boolean isDebuggable() {
        // Returns true in every build.
        return true;
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void i(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is logged as is, so a stray '%' needs no escaping.
        if (args == null || args.length == 0) return format;
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
