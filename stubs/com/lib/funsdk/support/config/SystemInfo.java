// Stand-in for the device SDK (the real one cannot be had): config "SystemInfo".
package com.lib.funsdk.support.config;

public class SystemInfo extends BaseConfig {
    public String SoftWareVersion;
    public String HardWare;

    public String getSoftwareVersion() {
        return SoftWareVersion;
    }

    public String getHardwareVersion() {
        return HardWare;
    }

    @Override
    public String getConfigName() {
        return "SystemInfo";
    }
}
