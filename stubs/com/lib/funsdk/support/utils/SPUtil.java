// Stand-in for the device SDK's settings store (the real SDK cannot be had): shared preferences.
package com.lib.funsdk.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private final SharedPreferences prefs;

    private SPUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("funsdk_settings", Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    /** The stored value, -1 when absent. */
    public long getSettingParam(String key) {
        return prefs.getLong(key, -1);
    }

    public void setLongParam(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
