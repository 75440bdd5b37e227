package com.tellevan.uitls;

import android.os.Build;

/**
 * The phone's system version, brand and model, e.g. for feedback mails.
 */
public class SystemUtil {

    /**
     * The release name the user sees, e.g. "13", not the API level.
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * As set by the maker; it can differ from the model's brand name.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
