// Stand-in for the device SDK (the real one cannot be had): config "OPTimeSetting".
package com.lib.funsdk.support.config;

public class OPTimeSetting extends BaseConfig {
    /** "yyyy-MM-dd HH:mm:ss" */
    public String mSysTime;

    public void setmSysTime(String sysTime) {
        mSysTime = sysTime;
    }

    @Override
    public String getConfigName() {
        return "OPTimeSetting";
    }
}
