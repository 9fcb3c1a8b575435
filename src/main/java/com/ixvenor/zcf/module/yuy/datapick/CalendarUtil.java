package com.ixvenor.zcf.module.yuy.datapick;

import java.util.Calendar;

/**
 * Compares calendar days with today (time of day ignored).
 */
public class CalendarUtil {

    /** True when the day is before today. */
    public static boolean isLessThanToday(Day day) {
        return daysFromToday(day) < 0;
    }

    /**
     * True when the day is today or later, at most the given number of days after today: the
     * window in which a day can be picked.
     */
    public static boolean isMoreThanToday(Day day, int days) {
        long diff = daysFromToday(day);
        return diff >= 0 && diff <= days;
    }

    /** Number of days of the month (1 to 12) in the year. */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static long daysFromToday(Day day) {
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.clear();
        other.set(day.getYear(), day.getMonth() - 1, day.getDayOfMonth());
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        return Math.round((other.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
    }
}
