/*
 * Shows each Baidu map PoiInfo in the platform's two-line list row, with the name in text1 and the
 * address in text2. The caller's list is kept by reference.
 */
package com.ixvenor.zcf.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.jalronor.base.MyBaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Places around the map's pin (SearchAgentInMapActivity): the name, then the address.
 */
public class SuggestAdaptert extends MyBaseAdapter<PoiInfo> {

	public SuggestAdaptert(Activity context, List<PoiInfo> list) {
		super(context);
		data = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Created only when there is nothing to recycle; both lines are rewritten on every
			// bind.
			convertView = layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		PoiInfo poi = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(poi.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(poi.address);
		return convertView;
	}
}
