// Stand-in for the device SDK (the real one cannot be had): a device's reachability.
package com.lib.funsdk.support.models;

public enum FunDevStatus {
    STATUS_ONLINE,
    STATUS_OFFLINE,
    STATUS_UNKNOWN
}
