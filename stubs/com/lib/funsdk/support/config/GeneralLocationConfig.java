// Stand-in for the device SDK (the real one cannot be had): config "General.Location".
package com.lib.funsdk.support.config;

public class GeneralLocationConfig extends BaseConfig {
    /** "On" or "Off" */
    public String DSTRule;

    @Override
    public String getConfigName() {
        return "General.Location";
    }
}
