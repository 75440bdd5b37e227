// Stand-in for the device SDK (the real one cannot be had): push-service structures.
package com.lib;

public class Mps {

    /** Alarm history query: device serial, time range, channel mask (-1 = all) and how many at most. */
    public static class XPMS_SEARCH_ALARMINFO_REQ {
        public byte[] st_00_Uuid = new byte[64];
        public SystemTime st_02_StarTime = new SystemTime();
        public SystemTime st_03_EndTime = new SystemTime();
        public int st_04_Channel;
        public int st_06_Number;
    }

    public static class SystemTime {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;
        public int st_4_hour;
        public int st_5_minute;
        public int st_6_second;
    }
}
