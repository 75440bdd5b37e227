// Stand-in for the device SDK's alarm notification switches (the real SDK cannot be had): one persisted flag per device, on by default.
package com.lib.funsdk.support;

import android.content.Context;
import android.content.SharedPreferences;

public class FunAlarmNotification {

    private static final FunAlarmNotification instance = new FunAlarmNotification();

    public static FunAlarmNotification getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return FunSupport.getInstance().getContext().getSharedPreferences("funsdk_alarm_notification", Context.MODE_PRIVATE);
    }

    public boolean getDeviceAlarmNotification(String sn) {
        return prefs().getBoolean(sn, true);
    }

    public void setDeviceAlarmNotification(String sn, boolean enable) {
        prefs().edit().putBoolean(sn, enable).apply();
    }
}
