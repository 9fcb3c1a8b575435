/*
 * Shows each PlanMsg's title and creation time, with the T between date and time turned into a
 * space.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.PlanMsg;

import java.util.List;

/**
 * The notice rows under the older plan page (PlanDetailFragmentNew): title and time.
 */
public class PlanDataAdapter extends MyBaseAdapter<PlanMsg> {

	public PlanDataAdapter(Context context, List<PlanMsg> msgs) {
		super(context);
		// A null list leaves data as the base class set it.
		if (msgs != null) {
			data = msgs;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null root, the row layout's own layout_ attributes are dropped; a recycled row is
		// reused as it is.
		View row = convertView != null ? convertView : layoutInflater.inflate(R.layout.item_announcement, null);
		// The time passes through String.valueOf, so a missing time shows as the text null.
		PlanMsg msg = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(msg.getTitle());
		((TextView) row.findViewById(R.id.time)).setText(String.valueOf(msg.getCreateAt()).replace("T", " "));
		return row;
	}
}
