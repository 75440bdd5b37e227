// Stand-in for the device SDK's storage paths (the real SDK cannot be had): folders under the
// app's external (or internal) files folder.
package com.lib.funsdk.support;

import android.content.Context;

import java.io.File;

public class FunPath {

    public static String PATH_VIDEO;
    public static String photoPathSys;
    private static String root;

    public static void init(Context context, String packageName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        root = new File(base, packageName).getAbsolutePath();
        PATH_VIDEO = dir("video");
        photoPathSys = dir("photo");
    }

    private static String dir(String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDefaultPath() {
        return dir("");
    }

    public static String getDeviceUpdatePath() {
        return dir("update");
    }

    public static String getDeviceConfigPath() {
        return dir("config");
    }

    public static String getCapturePath() {
        return dir("capture");
    }
}
