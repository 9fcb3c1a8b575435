/*
 * Models one calendar month and builds the day lists that the grid shows. newMonth caches
 * instances by a "year_month" key in a static map, so every month is created only once and its
 * lazily built lists are shared. getDisplayDayList pads the month with days from the previous and
 * next months so that it fills whole weeks starting on Sunday.
 */
package com.ixvenor.zcf.datapick;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale") 
public class Month {
	/**
	 * newMonth clamps years to this range; newMonth(2050, 3) returns the cached 2048_3 instance.
	 */
	private static final int MIN_YEAR = 1901;
	private static final int MAX_YEAR = 2048;
	private static final int MONTH_OF_YEAR = 12;
	private static final int DAY_OF_WEEK = 7;

	/**
	 * Entries are never removed, so every month visited stays cached for the life of the process.
	 */
	private static final Map<String, Month> sCacheMonth = new HashMap<String, Month>();

	private final int mYear;
	private final int mMonth;
	private List<Day> mCurrentDayList;
	private List<Day> mDisplayDayList;

	public static Month newMonth(int year, int mon){
		if(year > MAX_YEAR){
			year = MAX_YEAR;
		} 
		else if(year < MIN_YEAR){
			year = MIN_YEAR;
		}

		String key = String.format("%d_%d", year, mon);
		Month month = sCacheMonth.get(key);
		if(month == null){
			month = new Month(year, mon);
			sCacheMonth.put(key, month);
		}

		return month;
	}

	// 取得当前所在的月份
	public static Month getCurrent(){
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added here; this class stores months as 1 to 12
		// and subtracts 1 again whenever it calls Calendar.set.
		int m = cal.get(Calendar.MONTH) + 1;
		return newMonth(y, m);
	}
	
	private Month(int year, int mon){
		mYear = year;
		mMonth = mon;
	}

	public int getYear(){
		return mYear;
	}

	public int getMonth(){
		return mMonth;
	}
	
	// 取得本月第一天是星期几（index是0-6的格式）
	public int getFirstDayOfWeek(){
		Calendar cal = Calendar.getInstance();
		cal.set(mYear, mMonth - 1, 1);
		// Calendar.SUNDAY is 1, so a month starting on Wednesday (4) gives index 3.
		int zeroIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return zeroIndex;
	}

	/**判断某一天是否属于本月*/
	public boolean contains(Day day){
		return (mYear == day.getYear()) && (mMonth == day.getMonth());
	}

	public List<Day> getDisplayDayList(){
		if(mDisplayDayList == null){
			mDisplayDayList = new ArrayList<Day>();
			int firstDayOfWeek = getFirstDayOfWeek();
			// For a first day at index 3 after a 30-day month, subList(27, 30) adds days 28, 29
			// and 30; these are the same Day objects held in the previous month's cached list.
			if(firstDayOfWeek > 0){
				Month prev = getPrevMonth();
				List<Day> prevDays = prev.getCurrentDays();
				int size = prevDays.size();
				List<Day> days = prevDays.subList(size - firstDayOfWeek, size);
				mDisplayDayList.addAll(days);
			}

			mDisplayDayList.addAll(getCurrentDays());

			Month next = getNextMonth();
			int nextDayOfWeek = next.getFirstDayOfWeek();
			if(nextDayOfWeek > 0){
				// If the next month starts at index 3, end is 4 and its days 1 to 4 close the last
				// row; if it starts on Sunday, nothing is added.
				int end = DAY_OF_WEEK - nextDayOfWeek;
				List<Day> days = next.getCurrentDays().subList(0, end);
				mDisplayDayList.addAll(days);
			}
		}

		return mDisplayDayList;
	}
	
	public Month getPrevMonth(){
		int mon = mMonth - 1;
		int year = mYear;
		// January rolls back to December of the previous year; the result goes through newMonth,
		// so for 1901 the year is clamped and the result is December 1901.
		if(mon < 1){
			mon = MONTH_OF_YEAR;
			year -= 1;
		}

		return newMonth(year, mon);
	}
	
	public Month getNextMonth(){
		int mon = mMonth + 1;
		int year = mYear;
		
		if(mon > 12){
			mon = 1;
			year += 1;
		}
		
		return newMonth(year, mon);
	}
	
	/**
	 * @return 当前年月的所有天数
	 */
	public List<Day> getCurrentDays(){
		if(mCurrentDayList == null){
			mCurrentDayList = new ArrayList<Day>();
			// Despite its name, this holds the number of days in the month, as returned by
			// CalendarUtil.getDaysOfMonth.
			int today = CalendarUtil.getDaysOfMonth(mYear, mMonth);
			for(int i = 1; i <= today; i++){
				Calendar cal = Calendar.getInstance();
				cal.set(mYear, mMonth - 1, i, 0, 0, 0);
				// Clearing hours through milliseconds stops each Day from carrying the time of day
				// left over from getInstance.
				cal.set(Calendar.MILLISECOND, 0);
				Day day = new Day(cal);
				mCurrentDayList.add(day);
			}
		}

		return mCurrentDayList;
	}
	
	public Day getFirstDay(){
		return getCurrentDays().get(0);
	}
	@Override
	public String toString(){
		String str = "%d年%d月";
		return String.format(str, mYear, mMonth);
	}
}
