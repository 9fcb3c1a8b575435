/*
 * Lists nearby agents with an avatar loaded through Universal Image Loader, the agent's name,
 * distance in kilometres and rank icons. Tapping a row opens the agent detail screen with the
 * Agent object passed as the "agent" extra.
 */
package com.ixvenor.zcf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AgentDetailActivity_;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.utils.Utils;
import cn.sharesdk.view.CircleImageView;

public class NearAgentListAdapter extends MyBaseAdapter<Agent> {
	public NearAgentListAdapter(Context c) {
		super(c);
	}

	class Item {
		public CircleImageView img;
		public TextView name;
		public TextView juli;
		public LinearLayout rank;
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
		Item item;
		if (view == null) {
			item = new Item();
			view = LayoutInflater.from(context).inflate(R.layout.item_near_agent, null);
			item.img = (CircleImageView) view.findViewById(R.id.user_img);
			item.name = (TextView) view.findViewById(R.id.name);
			item.juli = (TextView) view.findViewById(R.id.juli);
			item.rank = (LinearLayout) view.findViewById(R.id.rank);
			view.setTag(item);
		} else {
			item = (Item) view.getTag();
		}
		final Agent agent = getItem(position);
		if (agent != null) {
			ImageLoader.getInstance().displayImage(agent.userImg, item.img,
					AppContext.defaultOptions(R.drawable.agent_def_img));
			// A fresh listener is attached on every bind, replacing the one on the recycled view,
			// and it captures this position's agent so a tap opens the agent currently shown.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.setClass(context, AgentDetailActivity_.class);
					it.putExtra("agent", agent);
					context.startActivity(it);
				}
			});
			item.name.setText("姓名:" + agent.getRealName());
			item.juli.setText("距离您" + agent.getDistance() + "公里");
			// Clears the rank container before adding icons, so icons from an earlier bind of this
			// recycled view do not stay.
			item.rank.removeAllViews();
			// The cast needs the adapter to have been built with an Activity context; any other
			// Context throws ClassCastException here.
			Utils.addRecordImage(item.rank, agent.getRank(), (Activity) context);
		}
		return view;
	}
}
