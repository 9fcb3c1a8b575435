/*
 * Shows points records as rows with a timestamp, operation type, remark and a coloured points
 * change built with HtmlTool, striping rows by position.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.utils.HtmlTool;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.AccountDetail;

public class MyScoreListAdapter extends MyBaseAdapter<AccountDetail> {
	public MyScoreListAdapter(Context context) {
		super(context);
	}

	public class ViewHolder {
		public TextView time;
		public TextView type;
		public TextView msg;
		public TextView jifen;
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
		AccountDetail item = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_score_detail1, null);
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.type = (TextView) view.findViewById(R.id.type);
			holder.msg = (TextView) view.findViewById(R.id.msg);
			holder.jifen = (TextView) view.findViewById(R.id.jifen);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (item != null) {
			// Every "T" in the timestamp becomes a space, which turns a date-T-time string into a
			// date and time separated by a space.
			holder.time.setText(new StringBuilder().append(item.getCreateTime()).toString().replace("T", " "));
			HtmlTool html=new HtmlTool();
			html.AddColor("#2c2c2c", "积分：");
			// Only positive changes get an explicit "+" and the first colour; zero falls to the
			// second branch and shows "0", and negative values carry their own minus sign.
			if(item.getOperationIntegral()>0){
				html.AddColor("#e6022e", "+"+item.getOperationIntegral());
			}else{
				html.AddColor("#249c17", ""+item.getOperationIntegral());
			}
			holder.jifen.setText(html.ToSpannedText());
			holder.type.setText(""+item.getOperationType());
			holder.msg.setText(new StringBuilder().append(item.getMark()).toString());
			// Striping depends on position parity, and both branches set a background because a
			// recycled view can be rebound at a position of either parity.
			if(position%2==0){
				view.setBackground(new ColorDrawable(0xfff5f5f5));
			}else{
				view.setBackground(new ColorDrawable(0xffffffff));
			}
		}
		return view;
	}
}
