// Stand-in for the device SDK (the real one cannot be had): config "Detect.MotionDetect".
package com.lib.funsdk.support.config;

public class DetectMotion extends BaseConfig {
    public boolean Enable;
    /** 1 (low) .. 6 (high) */
    public int Level;
    public EventHandler event = new EventHandler();

    @Override
    public String getConfigName() {
        return "Detect.MotionDetect";
    }
}
