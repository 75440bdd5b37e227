// Stand-in for the device SDK's helpers (the real SDK cannot be had).
package com.lib.funsdk.support.utils;

public class StringUtils {

    public static boolean isStringNULL(String str) {
        return str == null || str.trim().length() == 0;
    }
}
