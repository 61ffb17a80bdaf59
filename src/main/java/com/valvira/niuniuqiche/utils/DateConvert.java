package com.valvira.niuniuqiche.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing/formatting in the server's formats ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"), the
 * relative times the lists show, refresh intervals and the guard against double taps.
 */
public class DateConvert {

    private static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_SHORT = "yyyy-MM-dd";
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private static long lastClickTime = -1;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * True for a tap that comes within 500 ms of the last tap that was let through.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DOUBLE_CLICK_INTERVAL);
    }

    /**
     * True for a tap that comes within interval ms of the last tap that was let through; a tap
     * that is let through starts a new interval.
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * True when at least interval ms have passed since lastTime (0 = never, so due). A lastTime
     * in the future (clock set back) counts as due only when futureIsDue is set.
     */
    public static boolean checkRefreshTime(long lastTime, long interval, boolean futureIsDue) {
        long elapsed = System.currentTimeMillis() - lastTime;
        if (elapsed < 0) {
            return futureIsDue;
        }
        return elapsed >= interval;
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getStringDateShort() {
        return format(FORMAT_SHORT).format(new Date());
    }

    /**
     * "yyyy-MM-dd" (a time part is ignored) to a date; null when it does not parse.
     */
    public static Date strToDate(String strDate) {
        return parse(strDate, FORMAT_SHORT);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to a date; null when it does not parse.
     */
    public static Date strToDateLong(String strDate) {
        return parse(strDate, FORMAT_LONG);
    }

    /**
     * A server time: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when none
     * of them parses.
     */
    public static Date strToDateNN(String strDate) {
        Date date = parse(strDate, FORMAT_LONG);
        if (date == null) {
            date = parse(strDate, "yyyy-MM-dd HH:mm");
        }
        if (date == null) {
            date = parse(strDate, FORMAT_SHORT);
        }
        return date;
    }

    private static Date parse(String strDate, String pattern) {
        if (TextUtils.isEmpty(strDate)) {
            return null;
        }
        try {
            return format(pattern).parse(strDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date as "yyyy-MM-dd".
     */
    public static String dateToStr(Date date) {
        return format(FORMAT_SHORT).format(date);
    }

    /**
     * The date with its time as "yyyy-MM-dd HH:mm".
     */
    public static String dateToStr11(Date date) {
        return format("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * The time of day as "HH:mm".
     */
    public static String getHour2Time(Date date) {
        return format("HH:mm").format(date);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * How long before now a server time was, as the lists show it: under a minute "刚刚", under an
     * hour "N分钟前", the same day "N小时前", the day before "昨天", the same year "MM-dd", else
     * "yyyy-MM-dd". A text that is no date (the server may send "24分钟前" itself) is given back
     * as it is.
     */
    public static String getNNData(Date now, String updatedAt) {
        Date date = strToDateNN(updatedAt);
        if (date == null) {
            return updatedAt;
        }
        if (now == null) {
            now = new Date();
        }
        long diff = now.getTime() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (isSameDay(now, date)) {
            return diff / HOUR + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(yesterday.getTime(), date)) {
            return "昨天";
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(now);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
            return format("MM-dd").format(date);
        }
        return format(FORMAT_SHORT).format(date);
    }

    /**
     * True when the time of day now lies in one of the windows, each {"HH:mm" start, "HH:mm" end}
     * (both ends included).
     */
    public static boolean isBelong(String[][] times) {
        if (times == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (String[] window : times) {
            if (window == null || window.length < 2) {
                continue;
            }
            int start = toMinutes(window[0]);
            int end = toMinutes(window[1]);
            if (start >= 0 && end >= 0 && minutes >= start && minutes <= end) {
                return true;
            }
        }
        return false;
    }

    private static int toMinutes(String hhmm) {
        try {
            String[] parts = hhmm.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return -1;
        }
    }
}
