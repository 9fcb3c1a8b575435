package com.jalronor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.jalronor.base.MyBaseAdapter;

/**
 * A list whose rows can be ticked for deleting: while isShowDelete, a tap (onItemClick) ticks the
 * row where isCanDelete allows it; otherwise it opens the row through itemClick.
 */
public abstract class DeleteBaseAdapter<T> extends MyBaseAdapter<T> {

	public static class Item {
		public CheckedTextView check;
	}

	public boolean isShowDelete;

	public DeleteBaseAdapter(Context context) {
		super(context);
	}

	public abstract int getViewId();

	public abstract Item initView(int position, View view, ViewGroup parent);

	public abstract void updataView(Item item, T t);

	public abstract boolean getIsChecked(T t);

	public abstract void setChecked(T t, boolean checked);

	public abstract void itemClick(T t);

	public boolean isCanDelete(T t) {
		return true;
	}

	public void updataView(int position, View view, ViewGroup parent, Item item) {
		T t = getItem(position);
		if (isShowDelete && isCanDelete(t)) {
			item.check.setVisibility(View.VISIBLE);
			item.check.setChecked(getIsChecked(t));
		} else {
			item.check.setVisibility(isShowDelete ? View.INVISIBLE : View.GONE);
		}
		updataView(item, t);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = layoutInflater.inflate(getViewId(), null);
			item = initView(position, convertView, parent);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		updataView(position, convertView, parent, item);
		return convertView;
	}

	/**
	 * A tap on a row, from the list that shows this adapter.
	 */
	public void onItemClick(int position) {
		T t = getItem(position);
		if (!isShowDelete) {
			itemClick(t);
		} else if (isCanDelete(t)) {
			setChecked(t, !getIsChecked(t));
			notifyDataSetChanged();
		}
	}
}
