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
     * The schedule names joined by commas, in table order, one per schedule; "" when none are stored.
     */
    public static String getOtherName(String sn) {
        // Stored per serial number; "" also means no names were ever saved.
        return preferences().getString(sn, "");
    }

    public static void setAllTimeTableName(String sn, List<MotionSchedule> schedules) {
        List<String> names = new ArrayList<>();
        for (MotionSchedule schedule : schedules) {
            // An empty name would vanish on split(",") and a comma would split one: either breaks the count.
            String name = schedule.getName();
            names.add(TextUtils.isEmpty(name) ? "Unknown" : name.replace(',', ' '));
        }
        // Replaces all names stored for this serial. "Porch" and "Back, yard" are stored as
        // "Porch,Back  yard". An empty list stores "", the same as nothing stored.
        preferences().edit().putString(sn, TextUtils.join(",", names)).apply();
    }
}
