// Stand-in for the device SDK (the real one cannot be had): one recording file found on a camera's card.
package com.lib.funsdk.support.models;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FunFileData implements Serializable {

    private final H264_DVR_FILE_DATA fileData;
    private final Date beginDate;
    private final Date endDate;
    private String capTempPath;

    public FunFileData(H264_DVR_FILE_DATA fileData, Date beginDate, Date endDate) {
        this.fileData = fileData;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    /** "HH:mm:ss" */
    public String getBeginTimeStr() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(beginDate);
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getCapTempPath() {
        return capTempPath;
    }

    public void setCapTempPath(String capTempPath) {
        this.capTempPath = capTempPath;
    }

    public H264_DVR_FILE_DATA getFileData() {
        return fileData;
    }
}
