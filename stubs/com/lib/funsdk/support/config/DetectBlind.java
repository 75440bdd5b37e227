// Stand-in for the device SDK (the real one cannot be had): config "Detect.BlindDetect".
package com.lib.funsdk.support.config;

public class DetectBlind extends BaseConfig {
    public boolean Enable;
    public EventHandler event = new EventHandler();

    @Override
    public String getConfigName() {
        return "Detect.BlindDetect";
    }
}
