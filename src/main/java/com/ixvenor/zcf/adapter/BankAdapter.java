/*
 * Lists bank names as plain TextViews built in code, with no layout file. Each row shows the
 * string at its position, and its id is that position.
 */
package com.ixvenor.zcf.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.zcf.R;

import java.util.List;

/**
 * The bank names of the bank-card screen's picker, one text row each.
 */
public class BankAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<String> banks;

	public BankAdapter(Activity activity, List<String> banks) {
		this.activity = activity;
		this.banks = banks;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the picker shows no rows.
		return banks == null ? 0 : banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// Padding and colour are set only on a new view, since a recycled one already has them;
		// the text is set on every bind.
		if (tv == null) {
			tv = new TextView(activity);
			int pad = activity.getResources().getDimensionPixelSize(R.dimen.pad);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(activity.getResources().getColor(R.color.blackColor));
		}
		tv.setText(banks.get(position));
		return tv;
	}
}
