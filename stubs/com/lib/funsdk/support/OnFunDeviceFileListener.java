// Stand-in for the device SDK (the real one cannot be had): recording download progress.
package com.lib.funsdk.support;

import com.lib.funsdk.support.models.FunDevice;

public interface OnFunDeviceFileListener {
    void onDeviceFileDownProgress(int total, int pos, int seq);

    void onDeviceFileDownCompleted(FunDevice funDevice, String path, int seq);

    void onDeviceFileDownStart(boolean ok, int seq);
}
