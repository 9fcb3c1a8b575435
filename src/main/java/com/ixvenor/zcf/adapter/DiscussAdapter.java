/*
 * Binds each comment row from a PlanDiscuss. The avatar loads through ImageLoader with
 * AppContext's default display options, and the member, time and text go to their TextViews. The
 * constructor takes no list.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.PlanDiscuss;
import com.jalronor.base.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A plan's comments (older discussion screen): avatar, member, time and text, in the current
 * version's row layout.
 */
public class DiscussAdapter extends MyBaseAdapter<PlanDiscuss> {

	public DiscussAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the layout's own size
			// attributes; the list view adds the row itself.
			convertView = layoutInflater.inflate(R.layout.plan_item_discuss, parent, false);
		}
		PlanDiscuss item = getItem(position);
		ImageLoader.getInstance().displayImage(item.userImg, (ImageView) convertView.findViewById(R.id.user_img),
				AppContext.defaultOptions());
		((TextView) convertView.findViewById(R.id.user_name)).setText(item.Member);
		((TextView) convertView.findViewById(R.id.user_time)).setText(item.CommentAt);
		((TextView) convertView.findViewById(R.id.user_msg)).setText(item.Content);
		return convertView;
	}
}
