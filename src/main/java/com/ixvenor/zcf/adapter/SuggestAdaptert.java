package com.ixvenor.zcf.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Places around the map's pin (SearchAgentInMapActivity): the name, then the address.
 */
public class SuggestAdaptert extends BaseAdapter {

	private Activity context;
	private List<PoiInfo> list;

	public SuggestAdaptert(Activity context, List<PoiInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PoiInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		PoiInfo poi = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(poi.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(poi.address);
		return convertView;
	}
}
