/*
 * One schedule entry as carried by the schedule table frames: an enable flag, on and off times,
 * and a repeat mode built from the day bits. toString renders a time as time/60 and time%60, so
 * 450 becomes 07:30.
 */
package com.tellevan.protocol;

import java.util.Locale;

public class LightScheduleItem {
    public boolean enable;

    public int lighttime;

    public int lightofftime;

    /**
     * Day flags, one bit each, combined with | into repeatMode. Everyday sets all seven bits.
     */
    public static final int Monday =            0x01<<0;
    public static final int Tuesday =           0x01<<1;

    public static final int Wednesday =         0x01<<2;
    public static final int Thursday =          0x01<<3;

    public static final int Friday =            0x01<<4;
    public static final int Saturday =          0x01<<5;
    public static final int Sunday =            0x01<<6;
    public static final int Everyday =          0x7f;

    public int repeatMode = 0x00;

    public LightScheduleItem() {
    }

    public LightScheduleItem(boolean enable, int lighttime, int lightofftime, int repeatMode) {
        this.enable = enable;
        this.lighttime = lighttime;
        this.lightofftime = lightofftime;
        this.repeatMode = repeatMode;
    }

    /**
     * There is no range check, so 1500 gives 25:00.
     */
    public static String toString(int time){
        return String.format(Locale.ENGLISH,"%02d:%02d", time / 60, time % 60);
    }

    public String lighttimeToString() {
       return toString(lighttime);
    }

    public String lightofftimeToString() {
        return toString(lightofftime);
    }
}
