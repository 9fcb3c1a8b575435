package com.ixvenor.zcf.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.TradeDetail;

import java.util.List;

/**
 * A plan's trade records (older trade screen): rank, buyer, time and amount, in the current
 * version's row layout.
 */
public class TradeDetailAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<TradeDetail> list;

	public TradeDetailAdapter(Activity activity, List<TradeDetail> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TradeDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.plan_item_trade_detail, parent, false);
		}
		TradeDetail item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv1)).setText(String.format("%02d", position + 1));
		((TextView) convertView.findViewById(R.id.tv2)).setText(item.UserName);
		((TextView) convertView.findViewById(R.id.tv3)).setText(item.TradeTime);
		((TextView) convertView.findViewById(R.id.tv4)).setText(String.format("¥%.0f", item.Amount));
		return convertView;
	}
}
