// Stand-in for the device SDK's log (the real SDK cannot be had).
package com.lib.funsdk.support;

import android.util.Log;

public class FunLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
