/*
 * Shows each question's title in the one-TextView row layout.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.CommonIssue;

import java.util.List;

/**
 * The questions of the help screen (CommonIssueActivity), one title row each.
 */
public class CommonIssueAdapter extends ArrayAdapter<CommonIssue> {

	public CommonIssueAdapter(Context context, List<CommonIssue> issues) {
		super(context, R.layout.item_common_issue, issues);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter fills the row with the item's toString() and needs the layout's root to be
		// a TextView; the title set next overwrites that text.
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setText(getItem(position).getTitle());
		return tv;
	}
}
