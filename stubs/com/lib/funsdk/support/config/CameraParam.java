// Stand-in for the device SDK (the real one cannot be had): config "Camera.Param".
package com.lib.funsdk.support.config;

public class CameraParam extends BaseConfig {
    /** hex: 0 colour, 1 colour by day and black and white at night, 2 black and white */
    public String DayNightColor;

    @Override
    public String getConfigName() {
        return "Camera.Param";
    }
}
