/*
 * The adapter keeps the list it is given rather than a copy, so getCount and getItem read the
 * caller's list; later changes to it show after the next notifyDataSetChanged.
 */
package com.jalronor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the rows handed to notifyDataSetChanged(List); subclasses make the views.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater layoutInflater;
	protected List<T> data = new ArrayList<T>();

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void notifyDataSetChanged(List<T> data) {
		// A null list becomes an empty one, so getCount gives 0 instead of failing.
		this.data = (data == null ? new ArrayList<T>() : data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it does not follow a row that moves.
		return position;
	}

	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * The context must be an Activity; any other context fails the cast.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
