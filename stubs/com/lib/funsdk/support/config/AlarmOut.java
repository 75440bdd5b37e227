// Stand-in for the device SDK (the real one cannot be had): config "Alarm.AlarmOut".
package com.lib.funsdk.support.config;

import java.util.ArrayList;
import java.util.List;

public class AlarmOut extends BaseConfig {
    public List<AlarmOutItem> Alarms = new ArrayList<>();

    public static class AlarmOutItem {
        /** "OPEN" or "CLOSE" */
        public String AlarmOutStatus;
    }

    @Override
    public String getConfigName() {
        return "Alarm.AlarmOut";
    }
}
