/*
 * Binds a list of AgentData into item_agent rows, reusing recycled rows through a ViewHolder
 * stored as the view's tag. Each row has three actions. One opens an SMS composer prefilled with
 * the item's code message. One opens RecommendActivity with the item. One opens BrowserActivity on
 * an agreement page built from the base URL, the item id, the plan id and the stored account. The
 * adapter keeps the caller's list, so the caller must call notifyDataSetChanged after changing it.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.activity.RecommendActivity;
import com.ixvenor.zcf.bean.AgentData;

import java.util.List;

public class AgentAdapter extends BaseAdapter{

	private List<AgentData> datas;
	private Context context;
	public AgentAdapter(Context context,List<AgentData> datas){
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = null;
		// A recycled row already holds its ViewHolder in its tag, so no lookups are repeated.
		if(convertView != null){
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}else{
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_agent, null);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tv_code = (TextView) view.findViewById(R.id.tv_code);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.bt = (Button) view.findViewById(R.id.bt);
			viewHolder.bt2 = (Button) view.findViewById(R.id.bt2);
			viewHolder.tv_pro = (TextView) view.findViewById(R.id.tv_pro);
			view.setTag(viewHolder);
		}
		
		final AgentData data = datas.get(position);
		viewHolder.tv_title.setText(data.getName());
		viewHolder.tv_code.setText("推荐码:" + data.getCode());
		viewHolder.tv_time.setText(data.getCreateAt());
		// Listeners are set again on every bind, so a recycled row acts on the item now shown
		// rather than the one it was built for.
		viewHolder.bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "smsto:" has no number, so the composer opens with an empty recipient and only
				// the body filled.
				Uri smsToUri = Uri.parse("smsto:");  
				Intent intent = new Intent(Intent.ACTION_SENDTO,smsToUri);  
				intent.putExtra("sms_body", data.getCodeMessage());  
				// NEW_TASK lets startActivity work when the adapter was given a Context that is
				// not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		viewHolder.bt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecommendActivity.class);
				// Passing the item as an intent extra requires AgentData to be Serializable or
				// Parcelable.
				intent.putExtra("data", data);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		viewHolder.tv_pro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		viewHolder.tv_pro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// For id 7 and plan 3 this gives base +
				// "/Mobile/Info/AgentProtocol/7?plan=3&username=" followed by the account.
				intent.putExtra("url", AppContext.getBaseUrl()+"/Mobile/Info/AgentProtocol/"+data.getId()+"?plan="+data.getPlanId()+"&username="+AppPreference.I().getAccount());
				intent.putExtra("title", "经纪人合作协议");
				context.startActivity(intent);
			}
		});
		
		return view;
	}
	
	static class ViewHolder{
		TextView tv_title;
		TextView tv_code;
		TextView tv_time;
		TextView tv_pro;
		Button bt,bt2;
	}
}
