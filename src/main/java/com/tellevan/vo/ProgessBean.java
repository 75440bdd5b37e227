package com.tellevan.vo;

import java.io.Serializable;

/**
 * One recording download: which recording, where it is saved, and how far it got. Kept as JSON
 * between runs and posted on the EventBus as it progresses.
 */
public class ProgessBean implements Serializable {

    public String sn;
    public String devName;
    /**
     * Begin and end time, "yyyyMMddHHmmss-yyyyMMddHHmmss"; with sn the recording's key.
     */
    public String beginTimeEndTimeStr;
    public long beginDate;
    public long endDate;
    public String path;
    public String captureImage;
    /**
     * The recording's file entry, as the device SDK sends it back for the download.
     */
    public byte[] data;
    /**
     * Queue order and the key of the SDK's download callbacks.
     */
    public int seq;
    /**
     * The running download's handle; 0 when none runs. Not kept between runs.
     */
    public transient int hDownload;
    /**
     * DownloadVideoProgessHelper's INIT, FAIL, DOWNLOADING, COMPLETE or PAUSE.
     */
    public int status;
    /**
     * Read together with totalSize, which stays -1 until the first report arrives.
     */
    public int progress;
    /**
     * -1 until the first progress report, so that a queued download does not read as complete.
     */
    public int totalSize = -1;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getBeginTimeEndTimeStr() {
        return beginTimeEndTimeStr;
    }

    public void setBeginTimeEndTimeStr(String beginTimeEndTimeStr) {
        this.beginTimeEndTimeStr = beginTimeEndTimeStr;
    }

    public String getPath() {
        return path;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * seq keys the SDK's callbacks, so each queued download needs its own value.
     */
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only the helper's constants are meaningful; any other value matches no state.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
