/*
 * Models one month of one year and builds the day lists a calendar grid needs. newMonth clamps the
 * year and returns one shared instance per year and month from a static cache. Because of that,
 * the lazily built day lists are computed once per month and shared by every caller.
 * getDisplayDayList pads the month's own days with the last days of the previous month and the
 * first days of the next, so the list fills whole Sunday-first weeks.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Month {

    private static final int DAY_OF_WEEK = 7;
    private static final int MONTH_OF_YEAR = 12;
    private static final int MAX_YEAR = 2048;
    private static final int MIN_YEAR = 1901;
    private List<Day> mCurrentDayList;
    private List<Day> mDisplayDayList;
    /**
     * Keyed by "year_month". Entries are only added, never removed.
     */
    private static final Map<String, Month> sCacheMonth = new HashMap<String, Month>();

    public static Month newMonth(int year, int month) {
        // Only the year is clamped; the month is used as given.
        if (year > MAX_YEAR) {
            year = MAX_YEAR;
        } else if (year < MIN_YEAR) {
            year = MIN_YEAR;
        }

        // Example: newMonth(2050, 3) clamps the year to 2048 and looks up "2048_3".
        String key = String.format("%d_%d", year, month);
        Month monthObj = sCacheMonth.get(key);
        if (monthObj == null) {
            monthObj = new Month(year, month);
            sCacheMonth.put(key, monthObj);
        }
        return monthObj;
    }

    public static Month getCurrent() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        return newMonth(year, month);
    }

    private final int mYear;
    private final int mMonth;

    private Month(int year, int month) {
        mYear = year;
        mMonth = month;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getFirstDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.set(mYear, mMonth - 1, 1);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Shifts the value to Sunday as 0 through Saturday as 6. That number equals how many
        // previous-month days come before day 1 in the grid.
        return dayOfWeek - 1;
    }

    public boolean contains(Day day) {
        return (mYear == day.getYear() && mMonth == day.getMonth());
    }

    public List<Day> getDisplayDayList() {
        if (mDisplayDayList == null) {
            mDisplayDayList = new ArrayList<Day>();

            int firstDayOfWeek = getFirstDayOfWeek();
            if (firstDayOfWeek > 0) {
                Month prev = getPrevMonth();
                List<Day> prevDays = prev.getCurrentDays();
                int size = prevDays.size();
                // Example: if day 1 falls on a Wednesday, firstDayOfWeek is 3 and the last three
                // days of the previous month are taken.
                List<Day> days = prevDays.subList(size - firstDayOfWeek, size);
                mDisplayDayList.addAll(days);
            }

            mDisplayDayList.addAll(getCurrentDays());

            Month next = getNextMonth();
            int nextDayOfWeek = next.getFirstDayOfWeek();
            // If the next month starts on a Sunday, this month already ends a full week and
            // nothing is added. If it starts on a Friday (5), 7 - 5 = 2 days are appended.
            if (nextDayOfWeek > 0) {
                int end = DAY_OF_WEEK - nextDayOfWeek;
                List<Day> days = next.getCurrentDays().subList(0, end);
                mDisplayDayList.addAll(days);
            }
        }
        return mDisplayDayList;
    }

    public Month getPrevMonth() {
        int month = mMonth - 1;
        int year = mYear;
        if (month < 1) {
            month = MONTH_OF_YEAR;
            year--;
        }
        return newMonth(year, month);
    }

    public Month getNextMonth() {
        int month = mMonth + 1;
        int year = mYear;
        if (month > MONTH_OF_YEAR) {
            month = 1;
            year++;
        }
        return newMonth(year, month);
    }

    public List<Day> getCurrentDays() {
        if (mCurrentDayList == null) {
            mCurrentDayList = new ArrayList<Day>();

            int todayDays = CalendarUtil.getDaysOfMonth(mYear, mMonth);
            for (int i = 1; i <= todayDays; i++) {
                Calendar calendar = Calendar.getInstance();
                // Hours, minutes, seconds and milliseconds are zeroed so every Day sits at
                // midnight on its date.
                calendar.set(mYear, mMonth - 1, i, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Day day = new Day(calendar);
                mCurrentDayList.add(day);
            }
        }
        return mCurrentDayList;
    }

    public Day getFirstDay() {
        return getCurrentDays().get(0);
    }

    @Override
    public String toString() {
        String format = "%d年%d月";
        return String.format(format, mYear, mMonth);
    }

}
