/*
 * Shows OneShare entries in an ArrayAdapter, each row an icon and a label taken from resource ids
 * stored in the item, with child views looked up through ViewHolder.get.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.OneShare;
import com.ixvenor.zcf.utils.ViewHolder;

import java.util.List;

public class OneShareAdapter extends ArrayAdapter<OneShare> {
	private LayoutInflater mInflater;

	public OneShareAdapter(Context context, List<OneShare> datas) {
		// Passes 0 as the layout resource because getView inflates item_one_share itself and never
		// uses ArrayAdapter's default view creation.
		super(context, 0, datas);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OneShare item = getItem(position);
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_one_share, null);
		}
		TextView tv_share_item = ViewHolder.get(convertView,
				R.id.tv_share_item);
		ImageView iv_share_item = ViewHolder.get(convertView,
				R.id.iv_share_item);

		// setText with an int looks up a string resource, so getStringId must return a valid
		// string resource id, or Resources.NotFoundException is thrown.
		tv_share_item.setText(item.getStringId());
		iv_share_item.setImageDrawable(getContext().getResources().getDrawable(
				item.getDrawableId()));

		return convertView;
	}
}
