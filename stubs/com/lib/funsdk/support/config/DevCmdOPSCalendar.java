// Stand-in for the device SDK (the real one cannot be had): config "OPSCalendar".
package com.lib.funsdk.support.config;

public class DevCmdOPSCalendar extends BaseConfig {

    @Override
    public String getConfigName() {
        return "OPSCalendar";
    }
}
