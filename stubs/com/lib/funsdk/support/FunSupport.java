// Stand-in for the device SDK's main entry point (the real SDK cannot be had).
package com.lib.funsdk.support;

import android.content.Context;

public class FunSupport {

    private static final FunSupport instance = new FunSupport();
    private Context context;

    public static FunSupport getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void term() {
    }
}
