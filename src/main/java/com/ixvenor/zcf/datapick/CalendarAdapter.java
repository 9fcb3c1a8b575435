/*
 * Supplies a calendar grid with one cell per entry of a Month's display list, which also holds
 * padding days from the neighbouring months. The adapter colours each cell by date. The selected
 * day starts as whatever AgentYuYActivity.getSelectedeDay returns at construction and later
 * changes only through setSelectedDay. setMonth replaces the list but does not refresh the grid,
 * so the caller must call notifyDataSetChanged, as GridPager does.
 */
package com.ixvenor.zcf.datapick;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AgentYuYActivity;

import java.util.List;

public class CalendarAdapter extends BaseAdapter{
	private final Context mContext;
	private final Resources mRes;
	private Month mMonth;
	private List<Day> mDays;
	private Day mSelectedDay;

	public CalendarAdapter(Context context, Month month) {
		mContext = context;
		mRes = mContext.getResources();

		mMonth = month;
		// Stores the Month's cached list itself, so getCount and getItem index straight into it.
		mDays = mMonth.getDisplayDayList();
		mSelectedDay=AgentYuYActivity.getSelectedeDay();
	}
	
	public void setMonth(Month month){
		mMonth = month;
		mDays = mMonth.getDisplayDayList();
	}
	
	public void setSelectedDay(Day day) {
		this.mSelectedDay = day;
	}
	
	public Day getSelecedDay() {
		return mSelectedDay;
	}
	
	public Month getMonth(){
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

	public boolean contains(Day day){
		return mMonth.contains(day);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflates only when the grid has no recycled cell to reuse.
			convertView = View.inflate(mContext, R.layout.wheel_day_text, null);
		}

		SquareTextView tv = (SquareTextView)convertView.findViewById(R.id.text);

		Day day = getItem(position);
		int txtColor = mRes.getColor(R.color.month_view_day_text);
		int bgColor=mRes.getColor(R.color.white);
		// Padding days from other months stay in the grid, blank and with default colours, so that
		// day 1 lands under its weekday column.
		if(contains(day)){
			tv.setText(day.getDisplay());

			/* 今天、选中的日期和周末分别使用不同的颜色 */
			if(day.isToday()){
				txtColor = mRes.getColor(R.color.month_view_today_text);
			} 
			else if(day.equals(mSelectedDay)){
				txtColor=mRes.getColor(R.color.month_view_today_text);
				bgColor=Color.parseColor("#E80647");
			}
			else if(day.isWeekend()){
				txtColor = mRes.getColor(R.color.month_view_weekend_text);
			}
			/*判断是否是今天之前的日期，如果是，更改文本颜色*/
			if(CalendarUtil.isLessThanToday(day)){
				txtColor=Color.parseColor("#D1D1D1");
			}
		} 
		else {
			tv.setText("");
		}
		
		tv.setTextColor(txtColor);
		tv.setBackgroundColor(bgColor);
		return convertView;
	}
}
