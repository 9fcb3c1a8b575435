/*
 * Fills title and date rows for Message beans on top of ArrayAdapter's own row handling.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.Message;

import java.util.List;

/**
 * The rows of the older message list (MessageActivity): title and time of each message.
 */
public class MessageAdapter extends ArrayAdapter<Message> {

	public MessageAdapter(Context context, List<Message> msgs) {
		// R.id.title is the TextView into which ArrayAdapter writes each item's toString();
		// getView below overwrites it with the real title.
		super(context, R.layout.item_announcement, R.id.title, msgs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		Message msg = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(msg.getTitle());
		((TextView) row.findViewById(R.id.time)).setText(msg.getAddDate());
		return row;
	}
}
