/*
 * Binds each TradeDetail row: a rank taken from the row's position, then the buyer name, trade
 * time and amount.
 */
package com.ixvenor.zcf.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.jalronor.base.MyBaseAdapter;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.TradeDetail;

import java.util.List;

/**
 * A plan's trade records (older trade screen): rank, buyer, time and amount, in the current
 * version's row layout.
 */
public class TradeDetailAdapter extends MyBaseAdapter<TradeDetail> {

	public TradeDetailAdapter(Activity activity, List<TradeDetail> list) {
		super(activity);
		data = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.plan_item_trade_detail, parent, false);
		}
		// The rank is position plus one, with at least two digits: position 0 gives 01, 9 gives
		// 10, 99 gives 100. The amount is rounded half up to whole units: 1234.5 shows as ¥1235,
		// 99.4 as ¥99.
		TradeDetail item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv1)).setText(String.format("%02d", position + 1));
		((TextView) convertView.findViewById(R.id.tv2)).setText(item.UserName);
		((TextView) convertView.findViewById(R.id.tv3)).setText(item.TradeTime);
		((TextView) convertView.findViewById(R.id.tv4)).setText(String.format("¥%.0f", item.Amount));
		return convertView;
	}
}
