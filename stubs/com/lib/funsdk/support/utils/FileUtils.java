// Stand-in for the device SDK's helpers (the real SDK cannot be had).
package com.lib.funsdk.support.utils;

import java.util.Locale;

public class FileUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A size given in the unit UNITS[unit] (0 bytes, 1 KB, 2 MB) shown in the largest fitting unit, e.g. "3.50 GB". */
    public static String FormetFileSize(long size, int unit) {
        double value = size;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.2f %s", value, UNITS[unit]);
    }
}
