package com.tellevan.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.entity.MotionSchedule;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the names of a device's motion schedules, which the device itself does not store: per
 * serial, in the order of the device's schedule table.
 */
public class PreservationTimeTableUtil {

    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("time_table_name", Context.MODE_PRIVATE);
    }

    /**
     * The schedule names joined by commas, in table order; "" when none are stored.
     */
    public static String getOtherName(String sn) {
        return preferences().getString(sn, "");
    }

    public static void setAllTimeTableName(String sn, List<MotionSchedule> schedules) {
        List<String> names = new ArrayList<>();
        for (MotionSchedule schedule : schedules) {
            names.add(schedule.getName());
        }
        preferences().edit().putString(sn, TextUtils.join(",", names)).apply();
    }
}
