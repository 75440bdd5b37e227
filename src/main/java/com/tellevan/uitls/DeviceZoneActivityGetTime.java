/*
 * Maps a picker position from 0 to 5 to a duration in seconds (15, 30, 60, 120, 300 or 900) and
 * turns such a duration back into a display label.
 */
package com.tellevan.uitls;

public class DeviceZoneActivityGetTime {
    public static int getDurationtimeAt(int position) {
        // Any position outside 0 to 5 keeps this default, so it falls back to 30 seconds.
        int total_time=30;
        switch (position) {
            case 0:
                total_time = 15;
                break;
            case 1:
                total_time = 30;
                break;
            case 2:
                total_time = 60;
                break;
            case 3:
                total_time = 120;
                break;
            case 4:
                total_time = 300;
                break;
            case 5:
                total_time = 900;
                break;
        }
        return total_time;

    }

    public static String getDurationtime(int total_time) {
        // A value not in the table keeps this generic form, so 45 gives "45 seconds" and 3600
        // gives "3600 seconds".
        String label = total_time+" seconds";
        switch (total_time) {
            case 15:
                label = "15 seconds";
                break;
            case 30:
                label = "30 seconds";
                break;
            case 60:
                label = "1 minute";
                break;
            case 120:
                label = "2 minutes";
                break;
            case 300:
                label = "5 minutes";
                break;
            case 900:
                label = "15 minutes";
                break;
        }
        return label;
    }
}
