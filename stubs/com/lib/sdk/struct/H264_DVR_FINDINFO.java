// Stand-in for the device SDK (the real one cannot be had): a recording search on one channel.
package com.lib.sdk.struct;

public class H264_DVR_FINDINFO {
    public int st_0_nChannelN0;
    public int st_1_nFileType;
    public Time st_2_startTime = new Time();
    public Time st_3_endTime = new Time();

    public static class Time {
        public int st_0_dwYear;
        public int st_1_dwMonth;
        public int st_2_dwDay;
        public int st_3_dwHour;
        public int st_4_dwMinute;
        public int st_5_dwSecond;
    }
}
