/*
 * Wraps a Calendar as a single calendar date and answers date questions about it. It gives a
 * 1-based month, tests equality by year, month and day alone, tells whether the date is today or a
 * weekend, and has two text forms.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Day implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Calendar mCalendar;

    public Day(Calendar calendar) {
        mCalendar = calendar;
    }

    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar.MONTH is zero-based, so one is added: March yields 3.
        return mCalendar.get(Calendar.MONTH) + 1;
    }

    public int getDayOfMonth() {
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof Day) {
            Day another = (Day) o;
            // Time fields are ignored here, so two Days on the same date at different hours are
            // equal.
            if (!(getYear() == another.getYear() && getMonth() == another.getMonth() && getDayOfMonth() == another
                    .getDayOfMonth())) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }


    public String getCurrentDataToString() {
        // Fields are not zero-padded: month 3, day 5 give "-3-5" after the year, while
        // getTitleText gives "03" and "05".
        return getYear() + "-" + getMonth() + "-" + getDayOfMonth();
    }

    public CharSequence getDisplay() {
        String day = String.valueOf(getDayOfMonth());
        return day;
    }

    public boolean isToday() {
        boolean result = false;
        if (mCalendar == null) {
            result = false;
        } else {
            // Builds a Day for the present moment and relies on the date-only equality above.
            Day today = new Day(Calendar.getInstance());
            result = this.equals(today);
        }
        return result;
    }

    public String getTitleText() {
        String pattern = "yyyy-MM-dd";
        long time = mCalendar.getTimeInMillis();
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String dateStr = formatter.format(date);
        return dateStr;
    }

    public boolean isWeekend() {
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so after subtracting one, Sunday is
        // 0 and Saturday is 6.
        int index = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        return index == 0 || index == 6;
    }
}
