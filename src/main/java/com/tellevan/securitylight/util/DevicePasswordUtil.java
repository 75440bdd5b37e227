package com.tellevan.securitylight.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The form in which a device's password is stored on the account server: Base64 of its UTF-8 bytes.
 */
public class DevicePasswordUtil {

    private static final DevicePasswordUtil devicePasswordUtil = new DevicePasswordUtil();

    public static DevicePasswordUtil getDevicePasswordUtil() {
        return devicePasswordUtil;
    }

    public String encodePassword(String password) {
        // NO_WRAP keeps the result on one line: "abc" gives "YWJj".
        return Base64.encodeToString(password.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
