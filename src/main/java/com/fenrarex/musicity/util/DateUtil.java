package com.fenrarex.musicity.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Server times ("yyyy-MM-dd HH:mm:ss") told relative to now. A text that is not such a time is
 * given back as it is.
 */
public final class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    private static Calendar parse(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Whole days from the time's date to today's. */
    private static int daysAgo(Calendar then) {
        Calendar day = (Calendar) then.clone();
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{day, today}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
    }

    /**
     * 刚刚, N分钟前, N小时前, 昨天 HH:mm, then MM-dd HH:mm this year and yyyy-MM-dd before.
     */
    public static String timeSemantic(String time) {
        Calendar then = parse(time);
        if (then == null) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - then.getTimeInMillis()) / 60000;
        int days = daysAgo(then);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (days == 0) {
            return minutes / 60 + "小时前";
        } else if (days == 1) {
            return "昨天 " + time.substring(11, 16);
        } else if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return time.substring(5, 16);
        }
        return time.substring(0, 10);
    }

    /**
     * 今天, 昨天, N天前 within a week, then the date.
     */
    public static String timelineSemantic(String time) {
        Calendar then = parse(time);
        if (then == null) {
            return time;
        }
        int days = daysAgo(then);
        if (days <= 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (days < 7) {
            return days + "天前";
        }
        return time.substring(0, 10);
    }
}
