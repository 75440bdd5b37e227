// Stand-in for the device SDK's helpers (the real SDK cannot be had).
package com.lib.funsdk.support.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ParseVersionUtils {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
