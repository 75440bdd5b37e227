package com.tellevan.common;

/**
 * Camera config names by how they are requested: the common ones for the whole device, the others
 * for one channel.
 */
public class DeviceConfigType {

    /**
     * Requested once for the whole device, with no channel number.
     */
    public static final String[] DeviceConfigCommon = {
            "SystemInfo", "StorageInfo", "General.General", "General.Location", "System.TimeZone",
            "PowerSocket.Arm", "Simplify.Encode"};

    /**
     * Requested once for each channel of the device.
     */
    public static final String[] DeviceConfigByChannel = {
            "Detect.MotionDetect", "Detect.BlindDetect", "Custom.AlarmBellOn", "Camera.Param"};
}
