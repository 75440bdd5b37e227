/*
 * Converts "hours:minutes" text into a Calendar, into minutes since midnight, or into 12-hour
 * English text such as "1:05 PM".
 */
package com.tellevan.uitls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    public static Calendar toTime(String time) {
        // find() takes the first run of digits, optional spaces, a colon, optional spaces and
        // digits anywhere in the text, so "at 7 : 45pm" yields 7 and 45.
        Pattern p = Pattern.compile("([0-9]+)\\s*+:\\s*+([0-9]+)");
        Matcher m = p.matcher(time);

        if (m.find()) {
            String hr = m.group(1);
            String min = m.group(2);

            int hrInt = Integer.parseInt(hr);
            int minInt = Integer.parseInt(min);

            Calendar cal = new GregorianCalendar();
            // Only hour, minute and second carry meaning here; the lenient calendar normalizes
            // out-of-range values, so "25:70" reads back as 2:10 and timeToMinutes returns 130.
            // Text with no match returns null, which timeToMinutes turns into 0.
            cal.set(0, 0, 0, hrInt, minInt, 0);

            return cal;
        }
        return null;
    }

    public static int timeToMinutes(String time) {
        Calendar cal = toTime(time);

        if (cal == null) {
            return 0;
        }

        int hr = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        return (hr * 60 + min);
    }

    public final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public final SimpleDateFormat SIMPLE_TIME_FORMAT = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

    public static String  timeToString(Calendar time) {
        // "h:mm a" in English gives a 12-hour clock with AM/PM, e.g. 13:05 becomes "1:05 PM".
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        return format.format(time.getTime());
    }
}
