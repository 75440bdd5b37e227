// Stand-in for the device SDK (the real one cannot be had): config "Custom.AlarmBellOn".
package com.lib.funsdk.support.config;

public class AlarmBellOn extends BaseConfig {
    private AlarmBellOnInfo info = new AlarmBellOnInfo();

    public static class AlarmBellOnInfo {
        public boolean BellEnable;
    }

    public AlarmBellOnInfo getAlarmBellOnInfo() {
        return info;
    }

    @Override
    public String getConfigName() {
        return "Custom.AlarmBellOn";
    }
}
