// Stand-in for the device SDK (the real one cannot be had): one alarm in a device's alarm history.
package com.lib.funsdk.support.config;

public class AlarmInfo {

    private final String startTime;
    private final String pic;

    public AlarmInfo(String startTime, String pic) {
        this.startTime = startTime;
        this.pic = pic;
    }

    /** "yyyy-MM-dd" */
    public String getDate() {
        return startTime.substring(0, 10);
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getStartTime() {
        return startTime;
    }

    /** The alarm's snapshot, or null when the device took none. */
    public String getPic() {
        return pic;
    }
}
