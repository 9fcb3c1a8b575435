/*
 * Lets the user pick an appointment date from a swipeable month calendar and a time from three
 * wheels (half of day, hour, minute), then returns both as text together with the Day object. A
 * date can come in through the intent or from a tap on a calendar cell, which sets day and
 * datapick. The confirm button is refused until datapick is set. The calendar pager holds five
 * month pages and is always moved back to its middle page after a swipe, with the months
 * relabelled, so the user can page through months without reaching an end.
 */
package com.ixvenor.zcf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.datapick.ArrayWheelAdapter;
import com.ixvenor.zcf.datapick.CalendarAdapter;
import com.ixvenor.zcf.datapick.CalendarUtil;
import com.ixvenor.zcf.datapick.Day;
import com.ixvenor.zcf.datapick.GridPager;
import com.ixvenor.zcf.datapick.Month;
import com.ixvenor.zcf.datapick.NumericWheelAdapter;
import com.ixvenor.zcf.datapick.Pager;
import com.ixvenor.zcf.datapick.ViewPagerAdapter;
import com.ixvenor.zcf.datapick.WheelView;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.ArrayList;
import java.util.List;

public class WheelDataPickerActivity extends Activity {
	private ComTitleView title;
	private ViewPager mViewPager;
	private WheelView v1, v2, v3;
	private TextView data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_data_picker);
		// When the caller passes a date, it is preloaded, so the user can confirm without tapping
		// a day.
		if(getIntent().getBooleanExtra("hasDate", false)){
			day = (Day) getIntent().getSerializableExtra("date");
			datapick = day.getCurrentDataToString();
		}
		initView();
	}

	/**
	 * Date text shown in the result; it stays null until a date arrives through the intent or a
	 * tap, and while it is null confirming only shows a toast.
	 */
	private String datapick = null;
	private Day day = null;
	private String time = null;

	private void initView() {
		title = (ComTitleView) findViewById(R.id.title);
		Button rightBnt = (Button) title.getRightView();
		rightBnt.setBackgroundColor(getResources().getColor(R.color.main_color));
		rightBnt.setTextSize(18);
		rightBnt.setText("确定");
		rightBnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (datapick == null) {
					UIHelper.showToast(WheelDataPickerActivity.this, "请选择预约日期");
				} else {
					String s1 = v1.getCurrentContent();
					String s2 = v2.getCurrentContent();
					String s3 = v3.getCurrentContent();
					// The hour wheel runs 0 to 11, so an afternoon pick adds 12: afternoon, 3 and
					// 5 become "15:05".
					if (s1.equals("下午")) {
						s2 = (Integer.valueOf(s2) + 12) + "";
					}
					// 判断是不是一位数
					if (Integer.valueOf(s3) < 10) {
						s3 = "0" + s3;
					}
					time = s2 + ":" + s3;
					Intent intent = new Intent();
					// The result text is the date string, two spaces, then the time. The Day is
					// also returned so the caller can pass it back in the "date" extra.
					intent.putExtra("result", datapick + "  " + time);
					intent.putExtra("date", day);
					// The caller receives result code 300 together with this intent.
					setResult(300, intent);
					finish();
				}
			}
		});
		v1 = (WheelView) findViewById(R.id.v1);
		v2 = (WheelView) findViewById(R.id.v2);
		v3 = (WheelView) findViewById(R.id.v3);
		data = (TextView) findViewById(R.id.data);
		String[] s = { "上午", "下午" };
		ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter<String>(this, s);
		v1.setViewAdapter(wheelAdapter);
		wheelAdapter.setTextColor(getResources().getColor(R.color.black));
		wheelAdapter.setTextSize(20);
		v1.setLineColor(R.color.line);
		v2.setLineColor(R.color.line);
		v3.setLineColor(R.color.line);
		v1.setLeftShow(true);
		v1.setDrawShadows(false);
		v1.setCyclic(false);
		// The hours run from 0 to 11 and pair with the half-of-day wheel v1 to cover a full day.
		NumericWheelAdapter hour = new NumericWheelAdapter(this, 0, 11);
		v2.setViewAdapter(hour);
		hour.setTextColor(getResources().getColor(R.color.black));
		hour.setTextSize(20);
		v2.setCyclic(true);
		v2.setDrawShadows(true);
		v2.setDrawUnit(true, "时");
		NumericWheelAdapter minute = new NumericWheelAdapter(this, 0, 59);
		v3.setViewAdapter(minute);
		minute.setTextColor(getResources().getColor(R.color.black));
		minute.setTextSize(20);
		v3.setCyclic(true);
		v3.setDrawUnit(true, "分");
		mViewPager = (ViewPager) findViewById(R.id.pager);
		final PagerAdapter adapter = new PagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		// Starts on the middle of the five pages, which the adapter fills with the current month.
		mViewPager.setCurrentItem(adapter.getCount() / 2, false);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once a swipe settles, the pager is moved back to the middle page and the months move
			// one step instead. With count 5 and half 2, landing on page 3 calls next(), which
			// relabels every page one month later, and then page 2 is shown again without
			// animation.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				final PagerAdapter adapter = (PagerAdapter) mViewPager.getAdapter();
				int count = adapter.getCount();
				int half = count / 2;
				int curr = mViewPager.getCurrentItem();

				if (curr > half) {
					adapter.next();
					mViewPager.setCurrentItem(half, false);
				} else if (curr < half) {
					adapter.prev();
					mViewPager.setCurrentItem(half, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			final PagerAdapter adapter = (PagerAdapter) mViewPager.getAdapter();
			// The title shows the adapter's current month, which prev() and next() update.
			data.setText(adapter.getCurrentMonth().toString());
		}
	};
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final CalendarAdapter adapter = (CalendarAdapter) parent.getAdapter();
			final Day day = adapter.getItem(position);
			// Days before today are ignored. Any other tap stores the day and reads the date text
			// from the adapter's selected day, so that value depends on what select() has marked.
			if (!CalendarUtil.isLessThanToday(day)) {
				if (adapter.contains(day)) {
					select(day);
				}
				WheelDataPickerActivity.this.day = day;
				datapick = adapter.getSelecedDay().getCurrentDataToString();
			}
		}
	};

	@SuppressWarnings("unused")
	private Day getSelectedDay() {
		return getAdapter().getSelecedDay();
	}

	/**
	 * Gets the calendar adapter of the grid on the visible page. Because of the recentering, this
	 * is normally the middle page.
	 */
	private CalendarAdapter getAdapter() {
		final int current = mViewPager.getCurrentItem();
		final PagerAdapter pagerAdapter = (PagerAdapter) mViewPager.getAdapter();
		final Pager pager = pagerAdapter.getItem(current);
		final GridView gridView = (GridView) pager.getView();
		return (CalendarAdapter) gridView.getAdapter();
	}

	private void select(Day day) {
		final CalendarAdapter adapter = getAdapter();
		adapter.setSelectedDay(day);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps a fixed list of five grid pages, for two months back to two months ahead of
	 * mCurrentMonth. Paging only changes the month each page shows, so no pages are created or
	 * dropped after the constructor.
	 */
	private class PagerAdapter extends ViewPagerAdapter {
		private Month mCurrentMonth;

		public PagerAdapter() {
			super(new ArrayList<Pager>());

			final Month current = Month.getCurrent();
			final Month prev2 = current.getPrevMonth().getPrevMonth();
			final Month prev1 = current.getPrevMonth();
			final Month next1 = current.getNextMonth();
			final Month next2 = current.getNextMonth().getNextMonth();

			final List<Pager> pagerList = getPagerList();
			GridPager tmp = new GridPager(WheelDataPickerActivity.this, prev2);
			tmp.setOnItemClickListener(mItemClickListener);
			pagerList.add(tmp);
			tmp = new GridPager(WheelDataPickerActivity.this, prev1);
			tmp.setOnItemClickListener(mItemClickListener);
			pagerList.add(tmp);
			tmp = new GridPager(WheelDataPickerActivity.this, current);
			tmp.setOnItemClickListener(mItemClickListener);
			pagerList.add(tmp);
			tmp = new GridPager(WheelDataPickerActivity.this, next1);
			tmp.setOnItemClickListener(mItemClickListener);
			pagerList.add(tmp);
			tmp = new GridPager(WheelDataPickerActivity.this, next2);
			tmp.setOnItemClickListener(mItemClickListener);
			pagerList.add(tmp);

			// Sets mCurrentMonth; the constructor has already given each page its month.
			setCurrentMonth(current);
		}

		/**
		 * Reassigns the months of the existing five pages around the given month, with pages 0 and
		 * 1 before it, page 2 on it, and pages 3 and 4 after it.
		 */
		public void setCurrentMonth(Month month) {
			mCurrentMonth = month;

			final Month prev2 = month.getPrevMonth().getPrevMonth();
			final Month prev1 = month.getPrevMonth();
			final Month next1 = month.getNextMonth();
			final Month next2 = month.getNextMonth().getNextMonth();

			final List<Pager> pagerList = getPagerList();
			GridPager tmp = (GridPager) pagerList.get(0);
			tmp.setMonth(prev2);
			tmp = (GridPager) pagerList.get(1);
			tmp.setMonth(prev1);
			tmp = (GridPager) pagerList.get(2);
			tmp.setMonth(month);
			tmp = (GridPager) pagerList.get(3);
			tmp.setMonth(next1);
			tmp = (GridPager) pagerList.get(4);
			tmp.setMonth(next2);
		}

		public Month getCurrentMonth() {
			return mCurrentMonth;
		}

		public void prev() {
			setCurrentMonth(mCurrentMonth.getPrevMonth());
		}

		public void next() {
			setCurrentMonth(mCurrentMonth.getNextMonth());
		}
	}
}
