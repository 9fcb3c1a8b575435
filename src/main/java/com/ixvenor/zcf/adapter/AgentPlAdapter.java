/*
 * Binds each review row from its AgentPl: photo through ImageLoader, name, time and text. The fold
 * state lives in the bean's isExpandable flag, not in the row, so a recycled row shows the state
 * its current review was last left in.
 */
package com.ixvenor.zcf.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import com.jalronor.base.MyBaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.AgentPl;

import java.util.List;

/**
 * An agent's reviews (AgentDetailActivity). A long review shows two lines; a tap opens it in full
 * and another tap folds it again.
 */
public class AgentPlAdapter extends MyBaseAdapter<AgentPl> {

	public AgentPlAdapter(FragmentActivity context, List<AgentPl> list) {
		super(context);
		// The caller's list itself is kept, not a copy.
		data = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_agent_pl, parent, false);
		}
		final AgentPl pl = getItem(position);
		ImageLoader.getInstance().displayImage(pl.appraisePhoto, (ImageView) convertView.findViewById(R.id.photo));
		((TextView) convertView.findViewById(R.id.name)).setText(pl.appraiseName);
		((TextView) convertView.findViewById(R.id.time)).setText(pl.appraiseDateTime);
		final TextView content = (TextView) convertView.findViewById(R.id.content);
		content.setText(pl.appraiseContent);
		// Set on every bind because a recycled row still carries the line limit of the review it
		// showed before.
		content.setMaxLines(pl.isExpandable ? Integer.MAX_VALUE : 2);
		// Each bind replaces the old listener, so a tap flips the review and TextView that this
		// row shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pl.isExpandable = !pl.isExpandable;
				content.setMaxLines(pl.isExpandable ? Integer.MAX_VALUE : 2);
			}
		});
		return convertView;
	}
}
