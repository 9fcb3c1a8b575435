/*
 * Shows one Month as a GridView driven by a CalendarAdapter, as a page for the pager adapter.
 * setMonth keeps the same grid and adapter, swaps the adapter's month and notifies it, so no new
 * view is inflated.
 */
package com.ixvenor.zcf.datapick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvenor.zcf.R;

public class GridPager extends Pager {
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private Month mMonth;
	
	public GridPager(Context context, Month month) {
		super(context);
		mMonth = month;
	}
	
	/**
	 * Set this before the first getView call; onCreateContentView copies the listener onto the
	 * grid once, and a later call does not reach an existing grid.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.mOnItemClickListener = listener;
	}
	
	public void setMonth(Month month){
		mMonth = month;
		// If the view is not built yet, getView creates it here with the month just assigned
		// above.
		GridView gridView = (GridView)getView();
		CalendarAdapter adapter = (CalendarAdapter)gridView.getAdapter();
		adapter.setMonth(month);
		adapter.notifyDataSetChanged();
	}
	
	public Month getMonth(){
		return mMonth;
	}

	@Override
	public View onCreateContentView() {
		GridView gridView = (GridView)View.inflate(getContext(), R.layout.wheel_calendar_grid, null);
		gridView.setAdapter(new CalendarAdapter(getContext(), mMonth));
		gridView.setOnItemClickListener(mOnItemClickListener);
		return gridView;
	}
}
