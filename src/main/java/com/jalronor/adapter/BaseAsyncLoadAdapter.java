/*
 * Adapts a growing list that loads its data a page at a time. While the total is unknown, one
 * extra row is reported past the loaded items. When the list asks for that row, getView shows a
 * spinner row and calls the subclass's loadData. The subclass passes each page back through
 * dispatchLoadSuccess. That places the page at its start offset, ends the extra row once a short
 * page arrives, and refreshes the list. reset returns to the empty, unknown state.
 */
package com.jalronor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.sharesdk.utils.Log;
import com.jalronor.view.RotateRingView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAsyncLoadAdapter<T> extends BaseAdapter
{
	protected static final String TAG = BaseAsyncLoadAdapter.class.getSimpleName();
	
	/**
	 * -1 means the total is still unknown; once it is set, getCount returns exactly this value and
	 * the loading row disappears.
	 */
	protected int totalCnt = -1;

	protected ArrayList<T> mData = new ArrayList<T>();

	protected Context mContext;

	public BaseAsyncLoadAdapter(Context context)
	{
		mContext = context;
	}

	@Override
	public int getCount()
	{
		// With 20 items loaded and the total unknown, this returns 21, and the 21st row is the
		// loading row.
		return totalCnt == -1 ? mData.size() + 1 : totalCnt;
	}

	public void reset()
	{
		totalCnt = -1;
		mData.clear();
		super.notifyDataSetInvalidated();
	}
	
	/**
	 * Makes mData end exactly at from, then appends the page. With 25 items and from 20, the last
	 * 5 are dropped; with 5 items and from 10, 5 null placeholders are added first.
	 */
	private void setData(int from, List<T> data)
	{
		while( mData.size() < from ) {
			mData.add(null);
		}
		while( from < mData.size() && !mData.isEmpty() ) {
			mData.remove(mData.size() - 1);
		}
		for(T item : data ) {
			mData.add(item);
		}
	}
	
	@Override
	public T getItem(int position)
	{
		T t = null;
		if( position >= 0 && position <= mData.size() - 1 ) {
			t = mData.get(position);
		} else {
			Log.e(TAG, "Error: getItem(" + position + "), mData.size()=" + mData.size() + ",  Illegal item position[" + position + "]");
		}
		return t;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	protected abstract void loadData(int from, int pageIndex, int numPerPage);

	protected void dispatchLoadSuccess(int from, int numPerPage, List<T> data)
	{
		if (data == null)
			data = new ArrayList<T>(0);
		
		setData(from, data);
		
		// A page shorter than requested is taken as the last one. For example, 3 items when 10
		// were asked for fixes the total at the current size.
		if (data.size() < numPerPage) {
			totalCnt = mData.size();
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// -1 marks the trailing loading row
		return position < mData.size() ? 0 : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		int type = getItemViewType(position);
		Log.d(TAG, String.format("type=%s, getView(position=%s, convertView=%s, parent=%s)", type, position, convertView, parent));
		if (type == -1) {
			// The spinner row at position 0 means the list is empty, so the parent is scrolled
			// back to the top.
			if (position == 0 && parent != null)
			{
				parent.scrollTo(0, 0);
			}
			
			if( !(convertView instanceof LoaddingView) ) {
				v = new LoaddingView(mContext);
			}
			
			v.setClickable(true);
			
			// Pages are 1-based with 10 rows each. Position 0 gives page 1, and position 20 gives
			// (20 + 10) / 10 = 3.
			loadData(position, (position + 10) / 10, 10);
		} else {
			v = createView(position, convertView, parent);
		}
		return v;
	}

	protected abstract View createView(int position, View convertView, ViewGroup parent);

	
	private static class LoaddingView extends FrameLayout
	{
		public LoaddingView(Context context)
		{
			super(context);
			// 5dp of padding, converted to pixels with the screen density.
			int padding = (int)(context.getResources().getDisplayMetrics().density * 5);
			setPadding(padding, padding, padding, padding);

			super.addView(new RotateRingView(getContext()), new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
			
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int height = getPaddingTop() + getPaddingBottom();

			View child = getChildAt(0);
			if (child != null)
			{
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(LayoutParams.MATCH_PARENT, 0));
				height += child.getMeasuredHeight();
			}

			// Fill the remaining space of the ListView
			if (getParent() instanceof ListView)
			{
				ListView listView = (ListView) getParent();
				int listViewHeight = listView.getMeasuredHeight();
				listViewHeight -= listView.getPaddingTop() + listView.getPaddingBottom() + listView.getDividerHeight();
				for (int i = 0; i < listView.getChildCount(); ++i)
				{
					View view = listView.getChildAt(i);
					if (view != this)
					{
						listViewHeight -= view.getMeasuredHeight();
					}
				}

				// The spinner row takes the larger of the list's leftover height and its own
				// content height, as an exact size.
				if (listViewHeight > height)
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.EXACTLY);
				else
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
