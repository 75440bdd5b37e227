// Stand-in for the device SDK's error codes (the real SDK cannot be had); the codes are the stand-in's own.
package com.lib.funsdk.support;

import static com.lib.funsdk.support.StandIn.*;

public class FunError {

    public static String getErrorStr(int code) {
        switch (code) {
            case 0: return "OK";
            case EE_USER_EXISTS: return "User name already exists";
            case EE_LOGIN_FAILED: return "Wrong user name or password";
            case EE_NOT_LOGGED_IN: return "Not logged in";
            case EE_DEV_ALREADY_BOUND: return "Device already added";
            case EE_DEV_NOT_BOUND: return "Device not in the account";
            case EE_DEV_UNKNOWN: return "Unknown device";
            case EE_DEV_OFFLINE: return "Device offline";
            case EE_TIMEOUT: return "Device did not answer";
            case EE_PASSWORD_WRONG: return "Wrong device password";
            case EE_CONFIG_UNKNOWN: return "Config not supported";
            case EE_NO_UPGRADE: return "No upgrade available";
            default: return "Error " + code;
        }
    }
}
