// Stand-in for the device SDK (the real one cannot be had): motion alarms and alarm history.
package com.lib.funsdk.support;

import com.lib.funsdk.support.config.AlarmInfo;
import com.lib.funsdk.support.models.FunDevice;

import java.util.List;

public interface OnFunDeviceAlarmListener {
    void onDeviceAlarmReceived(FunDevice funDevice);

    void onDeviceAlarmSearchSuccess(FunDevice funDevice, List<AlarmInfo> infos);

    void onDeviceAlarmSearchFailed(FunDevice funDevice, int errCode);

    void onDeviceLanAlarmReceived(FunDevice funDevice, AlarmInfo info);
}
