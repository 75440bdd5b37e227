// Stand-in for the device SDK (the real one cannot be had): what an alarm does on the device.
package com.lib.funsdk.support.config;

public class EventHandler {
    public boolean MessageEnable;
    public boolean RecordEnable;
    public boolean SnapEnable;
    public String RecordMask = "0x00000000";
    public String SnapShotMask = "0x00000000";
}
