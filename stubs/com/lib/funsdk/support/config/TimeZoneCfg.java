// Stand-in for the device SDK (the real one cannot be had): config "System.TimeZone".
package com.lib.funsdk.support.config;

public class TimeZoneCfg extends BaseConfig {
    /** Minutes east of UTC: zone +8 is 480. */
    public int timeMin;

    @Override
    public String getConfigName() {
        return "System.TimeZone";
    }
}
