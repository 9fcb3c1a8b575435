/*
 * Supplies one cell per day of a Month's display grid to a GridView. Each cell's number and colors
 * come from whether the day is in the month, is today, is the selected day or falls on a weekend.
 * setMonth only swaps the backing list, so callers such as GridPager must call
 * notifyDataSetChanged afterwards for the grid to redraw.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvenor.zcf.R;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private final Context mContext;
    private final Resources mRes;
    private Month mMonth;
    private List<Day> mDays;
    private Day mSelectedDay;

    public CalendarAdapter(Context context, Month month) {
        mContext = context;
        mRes = context.getResources();
        mMonth = month;
        mDays = month.getDisplayDayList();
        // Starts with today selected. Day equality compares only year, month and day, so the
        // current time of day held in this Calendar does not matter.
        mSelectedDay = new Day(Calendar.getInstance());
    }

    public void setMonth(Month month) {
        this.mMonth = month;
        mDays = month.getDisplayDayList();
    }

    public void setSelectedDay(Day day) {
        this.mSelectedDay = day;
    }

    public Day getSelecedDay() {
        return this.mSelectedDay;
    }

    public Month getMonth() {
        return mMonth;
    }

    @Override
    public int getCount() {
        return mDays.size();
    }

    @Override
    public Day getItem(int position) {
        return mDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean contains(Day day) {
        // Days borrowed from the previous and next month fail this test, so they are drawn blank.
        return mMonth.contains(day);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.wheel_day_text, null);
        }

        SquareTextView tv = (SquareTextView) convertView.findViewById(R.id.text);
        Day day = getItem(position);
        // Both colors are reset on every call because a recycled view still carries the previous
        // cell's colors.
        int txtColor = 0xff434343;
        int bgColor = 0xffffffff;

        // set text color
        if (contains(day)) {
            // Display day
            tv.setText(day.getDisplay());

            // The order of these branches sets priority: if today is also the selected day, only
            // the today text color applies and no background is drawn.
            if (day.isToday()) {
                txtColor = Color.parseColor("#E80647");
            } else if (day.equals(mSelectedDay)) {
                txtColor = 0xffffffff;
                bgColor = Color.parseColor("#E80647");
            } else if (day.isWeekend()) {
                txtColor = 0xffeb3c3c;
            }

            // This runs last, so any day before today gets this text color over the earlier
            // choices, though a selected past day keeps its background.
            if (CalendarUtil.isLessThanToday(day)) {
                txtColor = 0xffd1d1d1;
            }
        } else {
            tv.setText("");
        }
        tv.setTextColor(txtColor);
        tv.setBackgroundColor(bgColor);

        return convertView;
    }
}
