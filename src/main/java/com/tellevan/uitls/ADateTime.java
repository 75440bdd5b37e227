/*
 * Formats, parses and compares dates and times for display, mostly with SimpleDateFormat and
 * Calendar in the default time zone and locale. Timestamps travel as decimal strings of seconds:
 * timeStamp2Time turns them into "yyyy-MM-dd HH:mm:ss", and timestampIsSameWeek, timestampGetWeek
 * and getTimestampInfo then split that text on space, dash and colon. getData and getTime read the
 * shared static separators, and getDataInfo splits the current date on "-", so it relies on the
 * date separator keeping its default. getChangeTime keeps the previous call's time in the static
 * pretime field, so its result depends on the order of calls.
 */
package com.tellevan.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ADateTime {
    /**
     * 日期分隔符
     */
    private static String DateSepartor = "-";

    public static String getDateSepartor() {
        return DateSepartor;
    }

    /**
     * 时间分隔符
     */
    private static String TimeSepartor = ":";

    /**
     * @param _DateSepartor 日期分隔符 ( 默认为 - )
     */
    public static void setDateSepartor(String _DateSepartor) {
        ADateTime.DateSepartor = _DateSepartor;
    }

    public static String getTimeSepartor() {
        return TimeSepartor;
    }

    /**
     * @param _TimeSepartor 时间分隔符 ( 默认为 : )
     */
    public static void setTimeSepartor(String _TimeSepartor) {
        ADateTime.TimeSepartor = _TimeSepartor;
    }

    /**
     * 获得当前系统时间戳（秒）
     *
     * @return
     */
    public static long getTimestamp() {
        // Integer division drops the milliseconds, e.g. 12345 ms becomes 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获得当前日期 : 年、月、日以日期分隔符连接
     *
     * @return
     */
    public static String getData() {
        // MONTH is zero-based, hence the +1; timeLong2 pads month 2 (March) to "03" and day 5 to
        // "05".
        Calendar calendar = Calendar.getInstance();
        String y = String.valueOf(calendar.get(Calendar.YEAR));
        String m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        return y + DateSepartor + timeLong2(m) + DateSepartor + timeLong2(d);
    }

    /**
     * 获得当前日期和时间
     *
     * @return 日期 + 空格 + 时间
     */
    public static String getDateTime() throws Exception {

        // The single space lets getDataInfo split the result into a date part and a time part.
        return ADateTime.getData() + " " + ADateTime.getTime();
    }

    /**
     * 获得当前系统时间
     *
     * @return 时、分、秒以时间分隔符连接的字符串
     */
    public static String getTime() throws Exception {
        Calendar calendar = Calendar.getInstance();
        // Either exception is rethrown as a checked Exception whose message is the original's
        // toString; the original is not kept as the cause.
        try {
            String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            String minute = String.valueOf(calendar.get(Calendar.MINUTE));
            String second = String.valueOf(calendar.get(Calendar.SECOND));
            return timeLong2(hour) + TimeSepartor + timeLong2(minute) + TimeSepartor + timeLong2(second);
        } catch (IllegalArgumentException e) {
            throw new Exception(e.toString());
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new Exception(e.toString());
        }
    }

    /**
     * 日期格式字符串转换成时间戳
     *
     * @param timeStamp 格式为 yyyy-MM-dd HH:mm:ss 的字符串
     * @return 精确到秒的时间戳
     */
    public static long time2TimeStamp(String timeStamp) throws Exception {
        // The input is parsed in the default time zone and the millisecond result is cut to whole
        // seconds; a ParseException is rethrown as a plain Exception.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(timeStamp).getTime() / 1000;
        } catch (ParseException e) {
            throw new Exception(e.toString());
        }
    }

    public static String time2TimeStampString(String timeStamp) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Division binds before "+", so the seconds value is computed first and then turned
            // into its decimal text.
            return "" + sdf.parse(timeStamp).getTime() / 1000;
        } catch (ParseException e) {
            throw new Exception(e.toString());
        }
    }

    /**
     * @param timeStamp：时间戳
     * @Description: 把时间戳转为字符串
     * @return: java.lang.String
     */
    public static String timeStamp2Time(String timeStamp) throws Exception {
        // Text whose first '-' is at index 4 counts as already formatted and is returned
        // unchanged; any other text must parse as a long number of seconds. Null is not screened
        // here.
        if (timeStamp.indexOf("-") == 4) return timeStamp;
        try {
            Long times = Long.parseLong(timeStamp) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(new Date(times));
        } catch (NumberFormatException e) {
            throw new Exception(e.toString());
        }
    }

    public static String timeStamp2DateChinese(String timeStamp) throws Exception {
        // An already formatted string comes back as it was, not in the Chinese pattern.
        if (timeStamp.indexOf("-") == 4) return timeStamp;
        try {
            Long times = Long.parseLong(timeStamp) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            return sdf.format(new Date(times));
        } catch (NumberFormatException e) {
            throw new Exception(e.toString());
        }
    }

    public static String timeStamp2DateTimeChinese(String timeStamp) throws Exception {
        // Null is passed through as null before indexOf can be called on it.
        if (timeStamp == null) return null;
        if (timeStamp.indexOf("-") == 4) return timeStamp;
        try {
            Long times = Long.parseLong(timeStamp) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
            return sdf.format(new Date(times));
        } catch (NumberFormatException e) {
            throw new Exception(e.toString());
        }
    }

    /**
     * 返回年月日时分秒毫秒连在一起的String
     *
     * @return
     */
    public static String getDateTimeLong() throws Exception {

        Calendar calendar = Calendar.getInstance();
        try {
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            String minute = String.valueOf(calendar.get(Calendar.MINUTE));
            String second = String.valueOf(calendar.get(Calendar.SECOND));
            // MILLISECOND ranges 0..999, padded to three digits.
            String millisecond = String.format(Locale.US, "%03d", calendar.get(Calendar.MILLISECOND));
            // No separators are used, so a four-digit year gives 4 + 5×2 + 3 = 17 characters.
            return year + timeLong2(month) + timeLong2(day) + timeLong2(hour) + timeLong2(minute) + timeLong2(second)
                    + millisecond;
        } catch (IllegalArgumentException e) {
            throw new Exception(e.toString());
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new Exception(e.toString());
        }
    }

    /**
     * Only one-character text is padded: "7" becomes "07", while "12" stays as it is.
     */
    private static String timeLong2(String object_date) {

        if (object_date.length() == 1) object_date = "0" + object_date;
        return object_date;
    }

    /* 按指定格式获取系统时间 */
    public static String getCurrentTime(String _pattern) {
        Date d = new Date();
        // The pattern is interpreted with the default locale, which affects month and weekday
        // names.
        SimpleDateFormat sdf = new SimpleDateFormat(_pattern, Locale.getDefault());
        return sdf.format(d);
    }

    /* 获取系统时间 格式为："yyyy-MM-dd  HH:mm:ss " */
    public static String getCurrentTime() {
        // This pattern has two spaces between date and time, unlike the single space of
        // getDateTime.
        return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }

    public static long getTimel() {
        return new Date().getTime();
    }

    /**
     * The last argument to getChangeTime, in milliseconds; starting at 0, the first call with a
     * time of 60000 or more is formatted.
     */
    public static long pretime = 0;

    /**
     * Example: a call with 100000 formats (100000 − 0 ≥ 60000) and a following call with 130000
     * returns null, being only 30000 later.
     */
    public static String getChangeTime(long times) throws Exception {
        // A time within 60 s of the previous argument returns null but still updates pretime.
        if (times - pretime < 60000) {
            pretime = times;
            return null;
        }
        try {
            pretime = times;
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH点mm分");
            // DateFormat.format(Object) takes the boxed long as milliseconds; an
            // IllegalArgumentException from it is rethrown as a plain Exception.
            return sdf.format(times);
        } catch (IllegalArgumentException e) {
            throw new Exception(e.toString());
        }
    }

    /**
     * @Description: 判断两个时间戳是否在同一周
     * @param t1
     * @param t2 返回0：在同一周；返回1：不在同一周；返回2：解析异常
     * @return: int
     */
    public static int timestampIsSameWeek(String t1, String t2)
            throws Exception {
        // Each input may be seconds or an already formatted string; element 0 after splitting on
        // the space is the "yyyy-MM-dd" part.
        String[] date1 = timeStamp2Time(t1).split(" ");
        String[] date2 = timeStamp2Time(t2).split(" ");
        return dateIsSameWeek(date1[0], date2[0]);
    }

    /**
     * @param date1 格式“2018-12-31”一个String
     * @param date2 格式“2018-12-31”一个String
     * @Description: 判断两个日期是否在同一周
     * @return: 返回0：在同一周；返回1：不在同一周；返回2：解析异常
     */
    public static int dateIsSameWeek(String date1, String date2) {
        // Returns 0 for the same week, 1 otherwise and 2 when either date fails to parse.
        // WEEK_OF_YEAR follows the default locale's week rules, so a late-December day can carry
        // week 1 of the next year; a one-year gap therefore matches only when the earlier date is
        // in December, and a gap of two or more years always gives 1.
        Calendar d1;
        Calendar d2;
        d1 = Calendar.getInstance();
        d2 = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            d1.setTime(sdf.parse(date1));
            d2.setTime(sdf.parse(date2));
            // Positive when date1 falls in the later year.
            int year = d1.get(Calendar.YEAR) - d2.get(Calendar.YEAR);
            if (year == 0)//同一年
            {
                if (d1.get(Calendar.WEEK_OF_YEAR) == d2.get(Calendar.WEEK_OF_YEAR)) {
                    return 0;
                }
            } else if (year == 1)//1年之差(注意是过了本年的年末)
            {
                // Here d2 is the earlier date, and it must be in December (MONTH 11, zero-based)
                // for its week number to match.
                if (d2.get(Calendar.MONTH) == 11)//同一周的跨月边界不必要是同一月
                {
                    if (d1.get(Calendar.WEEK_OF_YEAR) == d2.get(Calendar.WEEK_OF_YEAR)) {
                        return 0;
                    }
                }
            } else if (year == -1)//1年之差(注意是过了下一年的初始周)
            {
                // Mirrors the case above with d1 as the earlier date.
                if (d1.get(Calendar.MONTH) == 11) {
                    if (d1.get(Calendar.WEEK_OF_YEAR) == d2.get(Calendar.WEEK_OF_YEAR)) {
                        return 0;
                    }
                }
            }
        } catch (java.text.ParseException pe) {
            return 2;
        }
        // Reached for different weeks, non-matching year boundaries and gaps of more than a year.
        return 1;

    }

    /**
     * @param timeStamp 时间戳
     * @return String 返回类型
     * @Description: 得到时间戳时间是周几
     */
    public static String timestampGetWeek(String timeStamp) throws ParseException, Exception {
        // Null, empty and single-space input return null instead of failing.
        if (timeStamp == null || timeStamp.equals("") || timeStamp.equals(" ")) return null;
        String date = timeStamp2Time(timeStamp);
        return dateGetWeek(date);
    }

    /**
     * @param date 2018-12-28 10:32这样
     * @return String 返回类型
     * @Description: 得到时间是周几
     */
    public static String dateGetWeek(String date) throws ParseException, Exception {
        // The text must hold a space followed by "HH:mm"; without it parts[1] throws
        // ArrayIndexOutOfBoundsException, which is not rewrapped.
        if (date == null || date.equals("") || date.equals(" ")) return null;
        String[] parts = date.split(" ");
        String[] hm = parts[1].split(":");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar d;
        d = Calendar.getInstance();
        String week = "";
        try {
            d.setTime(sdf.parse(parts[0]));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 maps Sunday to 0.
            // Hour and minute are copied as written, e.g. "周三09点05分".
            switch (d.get(Calendar.DAY_OF_WEEK) - 1) {
                case 0:
                    week = "周日";
                    break;
                case 1:
                    week = "周一";
                    break;
                case 2:
                    week = "周二";
                    break;
                case 3:
                    week = "周三";
                    break;
                case 4:
                    week = "周四";
                    break;
                case 5:
                    week = "周五";
                    break;
                case 6:
                    week = "周六";
                    break;
            }
            return week + hm[0] + "点" + hm[1] + "分";
        } catch (java.text.ParseException pe) {
            throw new Exception(pe.toString());
        }

    }

    /**
     * @param timeStamp 时间戳
     * @return String 日期描述
     * @Description: 根据时间戳显示日期
     */
    public static String getTimestampInfo(String timeStamp) throws Exception {
        // The timestamp is first rendered as "yyyy-MM-dd HH:mm:ss", which getDataInfo expects.
        return getDataInfo(timeStamp2Time(timeStamp));
    }

    /**
     * @param date 2018-12-28 10:32 这样
     * @Description: 获取日期信息
     * @return String 日期描述
     */
    public static String getDataInfo(String date) throws Exception {
        // Checks run from coarse to fine: a different year gives a full date without time, a
        // different month gives month, day and time, and the same month goes on to the week test.
        // Parts are compared as text, so they must be zero-padded like getData's output: "3" and
        // "03" count as different months.
        String now = getDateTime();
        String[] dateParts = date.split(" ");
        String[] nowParts = now.split(" ");
        String[] ymd = dateParts[0].split("-");
        String[] hm = dateParts[1].split(":");
        String[] nowYmd = nowParts[0].split("-");
        String info;
        if (!nowYmd[0].equals(ymd[0]))//不同年返回日期
        {
            info = ymd[0] + "年" + ymd[1] + "月" + ymd[2] + "日";
        } else if (!nowYmd[1].equals(ymd[1]))//同年
        {
            info = ymd[1] + "月" + ymd[2] + "日" + hm[0] + "点" + hm[1] + "分";

        } else //同年同月
        {
            int sameWeek = dateIsSameWeek(dateParts[0], nowParts[0]);
            switch (sameWeek) {
                case 0://在一周内
                    //isToday?
                    if (Integer.parseInt(nowYmd[2]) - Integer.parseInt(ymd[2]) > 1) {
                        //在一周内但不在同一天且不是昨日，返回周
                        return dateGetWeek(date);
                    } else {
                        if (Integer.parseInt(nowYmd[2]) - Integer.parseInt(ymd[2]) > 0) {
                            //昨日
                            info = "昨天" + hm[0] + "点" + hm[1] + "分";
                        } else {
                            //today
                            info = "今天" + hm[0] + "点" + hm[1] + "分";
                        }
                    }
                    break;
                // Same month but a different week: month, day and time are shown.
                case 1://不同周
                    //返回日期
                    info = ymd[1] + "月" + ymd[2] + "日" + hm[0] + "点" + hm[1] + "分";
                    break;
                // Only a parse failure (code 2) gets here, giving an empty description.
                default:
                    info = "";
                    break;
            }
        }
        return info;
    }

    /**
     * Hours fall into buckets 0–4, 5–8, 9–10, 11–13, 14–16, 17–19 and 20 or more; numbers are not
     * padded, so 9 and 5 give "上午9点5分".
     */
    private static String getTimeString(int hour, int minute) {
        String partOfDay;

        if (hour < 5) {
            partOfDay = "凌晨" + hour + "点" + minute + "分";
        } else if (hour < 9) {
            partOfDay = "早晨" + hour + "点" + minute + "分";
        } else if (hour < 11) {
            partOfDay = "上午" + hour + "点" + minute + "分";
        } else if (hour < 14) {
            partOfDay = "中午" + hour + "点" + minute + "分";
        } else if (hour < 17) {
            partOfDay = "下午" + hour + "点" + minute + "分";
        } else if (hour < 20) {
            partOfDay = "傍晚" + hour + "点" + minute + "分";
        } else {
            partOfDay = "晚上" + hour + "点" + minute + "分";
        }

        return partOfDay;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getTimesNow() {
        // Minute precision; seconds are not shown.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * 距现在时间
     *
     * @return
     */
    public static String getTimesToNow(String sTime) {
        // sTime is read as "yyyy-MM-dd HH:mm"; parse stops once the pattern is matched, so a
        // trailing ":ss" is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Formatting and reparsing "now" at minute precision drops seconds so both sides share the
        // same truncation.
        String sNow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Date dateStart;
        Date dateEnd;
        String times = "";
        try {
            dateStart = sdf.parse(sTime);
            dateEnd = sdf.parse(sNow);
            long diff = dateEnd.getTime() - dateStart.getTime();//差值单位为毫秒
            // Each unit is cut by integer division: 90 minutes gives d 0 and hour 1, so "1小时前";
            // any gap from 24 up to under 48 hours gives "昨天", whatever the calendar day.
            int d = (int) (diff / (1000 * 60 * 60 * 24));
            if (d == 0) {
                int hour = (int) (diff / (1000 * 60 * 60));
                if (hour == 0) {
                    int minute = (int) (diff / (1000 * 60));
                    if (minute == 0) {
                        times = "刚刚";
                    } else {
                        times = minute + "分钟前";
                    }
                } else {
                    times = hour + "小时前";
                }

            } else if (d == 1) {
                times = "昨天";
            } else {
                times = "" + d + "天前";
            }

        } catch (ParseException e) {
            e.printStackTrace();
            times = null;
        }
        return times;
    }

    /**
     * 得到当前时间的时间戳
     *
     * @return
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * 以字符串形式回馈当前时间
     *
     * @return
     */
    public static String getCurrentTimeInString() {
        // Uses DEFAULT_DATE_FORMAT, so the result is "MM-dd HH:mm" with no year.
        return getTime(getCurrentTimeInLong());
    }

    /**
     * 得到当前时间的String
     *
     * @return
     */
    public static String getCurrentTimeInStr() {
        // A compact 14-digit form without separators.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        return getTime(getCurrentTimeInLong(), dateformat);
    }

    /**
     * @param dateformat：SimpleDateFormat
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateformat) {
        return getTime(getCurrentTimeInLong(), dateformat);
    }

    public static String getTime(long currentTime) {
        // Shares the single static DEFAULT_DATE_FORMAT instance with stringToDateTime.
        return getTime(currentTime, DEFAULT_DATE_FORMAT);
    }

    /**
     * With no year in the pattern, dates parsed through it get SimpleDateFormat's default year of
     * 1970.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    public static String getTime(long currentTime, SimpleDateFormat dateformat) {
        Date date = new Date(currentTime);
        return dateformat.format(date);
    }

    /**
     * One instance shared by stringToDate and stringToDateDetail.
     */
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 日期格式字符串转换成Date  yyyy-MM-dd
     *
     * @param date 日期字符串
     * @return 日期
     */
    public static Date stringToDate(String date) {
        Date dateTime = null;
        try {
            // Any exception, parse failure included, is printed and leaves the result null.
            dateTime = DATE_FORMAT_DATE.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * date类型 转换为 String类型 yyyy-MM-dd
     */
    public static String stringToDateDetail(Date date) {
        String dateString = "";
        try {
            // Any exception is printed and leaves the empty string as the result.
            dateString = DATE_FORMAT_DATE.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * 日期格式字符串转换成Date  MM-dd HH:mm
     *
     * @param date 日期字符串
     * @return 日期，解析失败返回 null
     */
    public static Date stringToDateTime(String date) {
        Date dateTime = null;
        try {
            dateTime = DEFAULT_DATE_FORMAT.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * 日期格式化 时长转换
     *
     * @param mss 毫秒数
     * @return
     */
    public static String formatDuring(long mss) {
        // Each unit comes from the remainder of the next larger unit: 3725000 ms gives 0 days, 1
        // hour, 2 minutes and 5 seconds, shown as "1小时2分5秒". Zero days, hours or minutes are left
        // out, but seconds are always written, e.g. 60000 gives "1分0秒".
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        StringBuilder sb = new StringBuilder("");

        if (days > 0) {
            sb.append(days);
            sb.append("天");
        }
        if (hours > 0) {
            sb.append(hours);
            sb.append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes);
            sb.append("分");
        }
        sb.append(seconds);
        sb.append("秒");
        return sb.toString();
    }

    /**
     * formatDay, formatHour, formatMin and formatSec repeat formatDuring's arithmetic one unit at
     * a time; 3725000 gives 0, 1, 2 and 5.
     */
    public static long formatDay(long mss) {
        return mss / (1000 * 60 * 60 * 24);
    }

    public static long formatHour(long mss) {
        return (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
    }

    public static long formatMin(long mss) {
        return (mss % (1000 * 60 * 60)) / (1000 * 60);
    }

    public static long formatSec(long mss) {
        return (mss % (1000 * 60)) / 1000;
    }

    /**
     * @param pattern: 格式化 如：yyyy-MM-dd
     */
    public static String getDataTime(String pattern) {
        // Takes any SimpleDateFormat pattern and applies it with the default locale.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(new Date());
    }

    /**
     * 将形如01：10：00的转化为 01*60+10
     *
     * @param time
     * @return
     */
    public static int timeToMinutes(String time) {
        // Only the first two fields are used: "01:10:00" gives 60 + 10 = 70. Text without a colon
        // throws ArrayIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        String[] temp = time.split(":");
        int h = Integer.parseInt(temp[0]);
        int m = Integer.parseInt(temp[1]);
        return h * 60 + m;
    }

    /**
     * 将分钟数转换为 HH:mm 格式的时间
     *
     * @param time 1050
     * @return
     */
    public static String MinutesToTime(String time) {

        // 1050 gives h 17 and m 30, so "17:30"; hours do not wrap at 24, so 1500 gives "25:00".
        int minutes = Integer.parseInt(time);
        int m = minutes % 60;
        int h = minutes / 60;
        String rM = "";

        if (m > 9) rM = m + "";
        else rM = "0" + m;


        String rH = "";
        if (h > 9) rH = h + "";
        else rH = "0" + h;

        return rH + ":" + rM;
    }

    /**
     * @param before 相对今天的天数偏移
     * @return 偏移后的日期 yyyy-MM-dd
     */

    public static String getStarTimee(int before) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date start_date = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(start_date);
        // The lenient Calendar rolls across months, so an offset of -1 on the 1st gives the last
        // day of the previous month.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + before);
        Date end_date = null;
        try {
            // Formatting and parsing again cuts the time of day, but the returned text equals the
            // first formatted string.
            end_date = sdf.parse(sdf.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdf.format(end_date);
    }

    /**
     * 获取指定日期的前一天
     *
     * @param specifiedDay
     * @return
     */
    public static String getSpecifiedDayBefore(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // Read with a two-digit year pattern but always written as "yyyy-MM-dd"; on a parse
            // failure the exception is printed and date is still null when passed to setTime.
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Day 0 rolls back to the last day of the previous month, e.g. from the 1st of March to
        // the last day of February.
        c.set(Calendar.DATE, day - 1);

        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * 字符串转时间
     */
    public static Date string2Date(String str) {
        // Returns null when the text doesn't match "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            return df.parse(str);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 月份转换为英文
     */
    public static String month2English(int month) {
        String englishMonth = "";

        // Months are 1-based here (1 = January); any value outside 1–12 gives the empty string.
        switch (month) {
            case 1:
                englishMonth = "January";
                break;
            case 2:
                englishMonth = "February";
                break;
            case 3:
                englishMonth = "March";
                break;
            case 4:
                englishMonth = "April";
                break;
            case 5:
                englishMonth = "May";
                break;
            case 6:
                englishMonth = "June";
                break;
            case 7:
                englishMonth = "July";
                break;
            case 8:
                englishMonth = "August";
                break;
            case 9:
                englishMonth = "September";
                break;
            case 10:
                englishMonth = "October";
                break;
            case 11:
                englishMonth = "November";
                break;
            case 12:
                englishMonth = "December";
                break;
        }
        return englishMonth;
    }
}
