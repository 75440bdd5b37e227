// Stand-in for the device SDK's Wi-Fi password store (the real SDK cannot be had): shared preferences.
package com.lib.funsdk.support;

import android.content.Context;

public class FunWifiPassword {

    private static final FunWifiPassword instance = new FunWifiPassword();

    public static FunWifiPassword getInstance() {
        return instance;
    }

    public void saveWifiPassword(String ssid, String password) {
        FunSupport.getInstance().getContext().getSharedPreferences("funsdk_wifi", Context.MODE_PRIVATE)
                .edit().putString(ssid, password).apply();
    }
}
