// Stand-in for the device SDK (the real one cannot be had): a recording file on a camera's card.
package com.lib.sdk.struct;

import java.io.Serializable;

public class H264_DVR_FILE_DATA implements Serializable {
    public String fileName;

    public H264_DVR_FILE_DATA(String fileName) {
        this.fileName = fileName;
    }
}
