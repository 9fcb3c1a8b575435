/*
 * Lists Agent entries with photo, name, call time, a rank row and a button styled by hasAppraise.
 * The same flag decides what a row click opens. When hasAppraise is 1, AgentPlActivity is started
 * for a result with QuestCode.MyAgentlist_To_Appraisal. Otherwise AgentDetailActivity_ opens with
 * isNeedCall false. The context must be an Activity, because it is cast both for the rank images
 * and for the result launch.
 */
package com.ixvenor.zcf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AgentDetailActivity_;
import com.ixvenor.zcf.activity.AgentPlActivity;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.utils.Utils;
import com.ixvenor.zcf.utils.QuestCode;

public class MyAgentAdapter extends MyBaseAdapter<Agent> {

	/**
	 * Set only by the two-argument constructor and null after the one-argument one.
	 */
	String type;
	public MyAgentAdapter(Context context){
		super(context);
	}
	public MyAgentAdapter(Context context,String type) {
		super(context);
		this.type = type;
	}



	/**
	 * Row holder kept in the view's tag so recycled rows skip findViewById.
	 */
	class Item {
		public ImageView img;
		public TextView name,time;
		public TextView ok;
		public LinearLayout rank;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_agent, null);
			item.img = (ImageView) convertView.findViewById(R.id.user_img);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.time = (TextView) convertView.findViewById(R.id.time);
			item.ok = (TextView) convertView.findViewById(R.id.call);
			item.rank = (LinearLayout) convertView.findViewById(R.id.rank);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		final Agent agent = getItem(position);
		if (agent!=null) {
			ImageLoader.getInstance().displayImage(agent.userImg,item.img, AppContext.defaultOptions(R.drawable.agent_def_img));
			item.name.setText("姓名:"+agent.getRealName());
			item.time.setText("呼叫时间:"+agent.dateTime);
			// Emptied before each fill because the same layout is passed to Utils.addRecordImage
			// on every bind of a recycled row.
			item.rank.removeAllViews();
			Utils.addRecordImage(item.rank, agent.getRank(),(Activity) context);

			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This branch matches the button styling below. A row showing the appraisal
					// button leads to the appraisal screen, and that screen's result returns to
					// the host Activity.
					if (agent.hasAppraise == 1) {
						Intent in = new Intent(context, AgentPlActivity.class);
						in.putExtra("agent", agent);
						((Activity)context).startActivityForResult(in,QuestCode.MyAgentlist_To_Appraisal);
					}else {
						Intent in = new Intent(context, AgentDetailActivity_.class);
						in.putExtra("isNeedCall", false);
						in.putExtra("agent", agent);
						context.startActivity(in);

					}
				}
			});
			if (agent.hasAppraise == 1) {//代表没有评价
				item.ok.setBackgroundResource(R.drawable.red_round_button_small_selector);
				item.ok.setText("去评价");
				item.ok.setTextColor(Color.WHITE);
			}else {
				// Both branches set background, text colour and text, so a recycled row never
				// keeps the other state's look.
				item.ok.setBackgroundResource(R.drawable.round_line_kuang);
				item.ok.setTextColor(context.getResources().getColor(R.color.textColorLight));
				item.ok.setText("已评价");


			}
		}
		return convertView;
	}
	
	


}
