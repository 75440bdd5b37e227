// Stand-in for the device SDK's helpers (the real SDK cannot be had).
package com.lib.funsdk.support.utils;

public class MyUtils {

    /** Wi-Fi encryption of a scan result's capabilities: 0 open, 1 WEP, 2 WPA, 3 WPA2. */
    public static int getEncrypPasswordType(String capabilities) {
        if (capabilities == null) return 0;
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) return 3;
        if (capabilities.contains("WPA")) return 2;
        if (capabilities.contains("WEP")) return 1;
        return 0;
    }

    /** An Android (little-endian) IPv4 int as "a.b.c.d". */
    public static String formatIpAddress(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    public static String getHexFromInt(int value) {
        return String.format("0x%08X", value);
    }

    public static int getIntFromHex(String hex) {
        String digits = hex.trim();
        if (digits.startsWith("0x") || digits.startsWith("0X")) digits = digits.substring(2);
        return (int) Long.parseLong(digits, 16);
    }
}
