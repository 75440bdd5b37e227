/*
 * Wraps a list of AddDeviceVo entries and stores and returns the same list reference the setter
 * was given.
 */
package com.tellevan.vo;

import java.util.List;

public class DeviceListVo {

    List<AddDeviceVo> devices;

    public List<AddDeviceVo> getDevices() {
        return devices;
    }

    public void setDevices(List<AddDeviceVo> devices) {
        this.devices = devices;
    }
}
