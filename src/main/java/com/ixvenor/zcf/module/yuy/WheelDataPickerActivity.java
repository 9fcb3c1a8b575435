/*
 * Lets the user pick a date on a swipeable month calendar and a time on three wheels
 * (morning/afternoon, hour 0–11, minute 0–59), then returns them as text plus the chosen Day with
 * result code 300. A five-page ViewPager holds grids for two months before through two months
 * after the shown month. Each time a swipe settles, the adapter shifts all five months by one and
 * jumps back to the centre page, so paging never runs out. Confirm is refused with a toast until a
 * date string exists, either from the "date" extra or from tapping a day.
 */
package com.ixvenor.zcf.module.yuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.yuy.datapick.ArrayWheelAdapter;
import com.ixvenor.zcf.module.yuy.datapick.CalendarAdapter;
import com.ixvenor.zcf.module.yuy.datapick.CalendarUtil;
import com.ixvenor.zcf.module.yuy.datapick.Day;
import com.ixvenor.zcf.module.yuy.datapick.GridPager;
import com.ixvenor.zcf.module.yuy.datapick.Month;
import com.ixvenor.zcf.module.yuy.datapick.NumericWheelAdapter;
import com.ixvenor.zcf.module.yuy.datapick.Pager;
import com.ixvenor.zcf.module.yuy.datapick.ViewPagerAdapter;
import com.ixvenor.zcf.module.yuy.datapick.WheelView;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.ArrayList;
import java.util.List;

public class WheelDataPickerActivity extends Activity {
	/**
	 * Null means no date has been chosen; confirm checks this before building a result.
	 */
	private String datapick = null;
	private Day day = null;
	private ComTitleView title;
	private WheelView v1;
	private WheelView v2;
	private WheelView v3;
	private TextView data;
	private String time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_data_picker);
		boolean hasData = getIntent().getBooleanExtra("hasDate", false);
		if(hasData) {
			// When hasDate is true the "date" extra must be a Day; a missing one makes the next
			// line throw a NullPointerException.
			day = (Day) getIntent().getSerializableExtra("date");
			datapick = day.getCurrentDataToString();
		}
		initView();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		title = (ComTitleView) findViewById(R.id.title);
		title.init("选择时间", true, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(datapick == null) {
					UIHelper.showToast(WheelDataPickerActivity.this, "请选择预约日期");
				} else {
					String s1 = v1.getCurrentContent();
					String s2 = v2.getCurrentContent();
					String s3 = v3.getCurrentContent();
					if(s1.equals("下午")) {
						// Afternoon adds 12 to the 0–11 hour, so afternoon 3 becomes "15"; morning
						// hours are left unpadded.
						s2 = "" + (Integer.valueOf(s2) + 12);
					}
					// Minutes below 10 get a leading zero, so morning 9 and 5 give "9:05".
					if(Integer.valueOf(s3) < 10) {
						s3 = "0" + s3;
					}
					time = s2 + ":" + s3;
					Intent intent = new Intent();
					// Date and time are joined with two spaces; the Day goes back as well so the
					// caller can reopen the picker on it.
					intent.putExtra("result", datapick + "  " + time);
					intent.putExtra("date", day);
					WheelDataPickerActivity.this.setResult(300, intent);
					finish();
				}
			}
		});

		v1 = (WheelView) findViewById(R.id.v1);
		v2 = (WheelView) findViewById(R.id.v2);
		v3 = (WheelView) findViewById(R.id.v3);
		data = (TextView) findViewById(R.id.data);
		String[] s = {"上午", "下午"};
		ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<String>(this, s);
		v1.setViewAdapter(mAdapter);
		mAdapter.setTextColor(getResources().getColor(android.R.color.black));
		mAdapter.setTextSize(20);
		v1.setLineColor(0xffbab8b8);
		v2.setLineColor(0xffbab8b8);
		v3.setLineColor(0xffbab8b8);
		v1.setLeftShow(true);
		v1.setDrawShadows(false);
		v1.setCyclic(false);

		// Hours run 0–11; the afternoon choice on the first wheel maps them to 12–23 on confirm.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 11);
		v2.setViewAdapter(hourAdapter);
		hourAdapter.setTextColor(getResources().getColor(android.R.color.black));
		hourAdapter.setTextSize(20);
		v2.setCyclic(true);
		v2.setDrawShadows(true);
		v2.setDrawUnit(true, "时");

		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0, 59);
		v3.setViewAdapter(minuteAdapter);
		minuteAdapter.setTextColor(getResources().getColor(android.R.color.black));
		minuteAdapter.setTextSize(20);
		v3.setCyclic(true);
		v3.setDrawUnit(true, "分");

		mViewPager = (ViewPager) findViewById(R.id.pager);
		PagerAdapter adapter = new PagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		// Starting on page 2 of 5 (5 / 2) leaves two pages on each side to swipe to.
		mViewPager.setCurrentItem(adapter.getCount() / 2, false);
	}

	/**
	 * Always five pages, and after each setCurrentMonth page 2 holds mCurrentMonth, with its
	 * neighbours one and two months away on each side.
	 */
	private class PagerAdapter extends ViewPagerAdapter {
		private Month mCurrentMonth;

		public PagerAdapter() {
			// Starts with an empty list; the five pages are added to the list returned by
			// getPagerList.
			super(new ArrayList<Pager>());
			Month currentMonth = Month.getCurrent();
			Month prevMonth1 = currentMonth.getPrevMonth();
			Month prevMonth2 = prevMonth1.getPrevMonth();
			Month nextMonth1 = currentMonth.getNextMonth();
			Month nextMonth2 = nextMonth1.getNextMonth();
			List<Pager> items = getPagerList();
			GridPager item = null;
			item = new GridPager(WheelDataPickerActivity.this, prevMonth2);
			item.setOnItemClickListener(mItemClickListener);
			items.add(item);
			item = new GridPager(WheelDataPickerActivity.this, prevMonth1);
			item.setOnItemClickListener(mItemClickListener);
			items.add(item);
			item = new GridPager(WheelDataPickerActivity.this, currentMonth);
			item.setOnItemClickListener(mItemClickListener);
			items.add(item);
			item = new GridPager(WheelDataPickerActivity.this, nextMonth1);
			item.setOnItemClickListener(mItemClickListener);
			items.add(item);
			item = new GridPager(WheelDataPickerActivity.this, nextMonth2);
			item.setOnItemClickListener(mItemClickListener);
			items.add(item);
			// Records the current month; the months it assigns match those the pages were built
			// with.
			setCurrentMonth(currentMonth);
		}

		/**
		 * Existing pages are relabelled rather than recreated, so listeners and views stay in
		 * place; every page is cast to GridPager.
		 */
		public void setCurrentMonth(Month month) {
			mCurrentMonth = month;
			Month prevMonth1 = month.getPrevMonth();
			Month prevMonth2 = prevMonth1.getPrevMonth();
			Month nextMonth1 = month.getNextMonth();
			Month nextMonth2 = nextMonth1.getNextMonth();

			List<Pager> items = getPagerList();
			GridPager item = null;
			item = (GridPager) items.get(0);
			item.setMonth(prevMonth2);
			item = (GridPager) items.get(1);
			item.setMonth(prevMonth1);
			item = (GridPager) items.get(2);
			item.setMonth(month);
			item = (GridPager) items.get(3);
			item.setMonth(nextMonth1);
			item = (GridPager) items.get(4);
			item.setMonth(nextMonth2);
		}

		public Month getCurrentMonth() {
			return mCurrentMonth;
		}

		public void prev() {
			Month prevMonth = mCurrentMonth.getPrevMonth();
			setCurrentMonth(prevMonth);
		}

		public void next() {
			Month nextMonth = mCurrentMonth.getNextMonth();
			setCurrentMonth(nextMonth);
		}
	}

	private Day getSelectedDay() {
		CalendarAdapter adapter = getAdapter();
		return adapter.getSelecedDay();
	}

	/**
	 * Reaches the CalendarAdapter through the page currently shown: pager position, then its
	 * GridView, then that grid's adapter.
	 */
	private CalendarAdapter getAdapter() {
		int position = mViewPager.getCurrentItem();
		PagerAdapter pagerAdapter = (PagerAdapter) mViewPager.getAdapter();
		Pager gridItem = pagerAdapter.getItem(position);
		GridView gridView = (GridView) gridItem.getView();
		CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
		return adapter;
	}

	private void select(Day day) {
		CalendarAdapter adapter = getAdapter();
		adapter.setSelectedDay(day);
		// Without this notification the grid would not redraw to show the new selection.
		adapter.notifyDataSetChanged();
	}

	private ViewPager mViewPager;

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// 滑动停止后把当前页重新移到中间，以实现无限翻页
			if(state == 0) {
				// State 0 is the idle state. If a swipe left the pager on page 3, next() moves
				// every month forward one and the pager jumps back to page 2 without animation, so
				// page 2 now shows what page 3 showed.
				PagerAdapter adapter = (PagerAdapter) mViewPager.getAdapter();
				int center = adapter.getCount() / 2;
				int position = mViewPager.getCurrentItem();
				if(position > center) {
					adapter.next();
					mViewPager.setCurrentItem(center, false);
				} else if(position < center) {
					adapter.prev();
					mViewPager.setCurrentItem(center, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The jump back to the centre page also reaches here, so the label ends on the shifted
			// current month.
			PagerAdapter adapter = (PagerAdapter) mViewPager.getAdapter();
			Month month = adapter.getCurrentMonth();
			data.setText(month.toString());
		}

	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CalendarAdapter adapter = (CalendarAdapter) parent.getAdapter();
			// 得到选择的日期
			Day day = adapter.getItem(position);
			System.out.println("day----》" + day);
			System.out.println("选择的日子----》" + day.getYear() + day.getMonth() + day.getDayOfMonth());
			// Days before today are ignored.
			if(CalendarUtil.isLessThanToday(day)) {
				// 不处理
				return;
			}
			// Days for which isMoreThanToday(day, 5) is false are ignored as well.
			if(!CalendarUtil.isMoreThanToday(day, 5)) {

				return;
			}

			if(adapter.contains(day)) {
				// 选择
				select(day);
			}

			// The tapped day is stored for the result whether or not the grid contains it;
			// datapick comes from the grid's selection, which after select() is this day.
			WheelDataPickerActivity.this.day = day;
			Day selectedDay = adapter.getSelecedDay();
			if(selectedDay != null)
				datapick = adapter.getSelecedDay().getCurrentDataToString();
		}

	};

}
