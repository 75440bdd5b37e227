// Stand-in for the device SDK (the real one cannot be had): config "Alarm.LocalAlarm".
package com.lib.funsdk.support.config;

public class LocalAlarm extends BaseConfig {
    public EventHandler event = new EventHandler();

    @Override
    public String getConfigName() {
        return "Alarm.LocalAlarm";
    }
}
