// Stand-in for the device SDK (the real one cannot be had): config "PowerSocket.Arm".
package com.lib.funsdk.support.config;

public class PowerSocketArm extends BaseConfig {
    private int Guard;

    public int getGuard() {
        return Guard;
    }

    public void setGuard(int guard) {
        Guard = guard;
    }

    @Override
    public String getConfigName() {
        return "PowerSocket.Arm";
    }
}
