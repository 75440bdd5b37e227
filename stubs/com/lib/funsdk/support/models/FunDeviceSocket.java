// Stand-in for the device SDK (the real one cannot be had): a power socket device (the light is none).
package com.lib.funsdk.support.models;

import com.lib.funsdk.support.config.PowerSocketArm;

public class FunDeviceSocket extends FunDevice {

    public PowerSocketArm getPowerSocketArm() {
        return (PowerSocketArm) getConfig("PowerSocket.Arm");
    }
}
