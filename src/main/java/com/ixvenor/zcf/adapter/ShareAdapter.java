/*
 * Lists ShareItem entries with a name, total score and remaining score. A tap on the share button
 * goes to an optional OnShareClickListener, while a tap on the row body opens ShareDetailActivity
 * with the item in a Bundle. Views are recycled through a ViewHolder stored as the row's tag.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.ShareDetailActivity;
import com.ixvenor.zcf.bean.ShareItem;

import java.util.List;

public class ShareAdapter extends BaseAdapter {	
	private List<ShareItem> shareItems;
	private Context context;
	/**
	 * Optional; while it is null, taps on the share button do nothing.
	 */
	private OnShareClickListener onShareClickListener;
	
	public interface OnShareClickListener {
		void onShareClick(ShareItem item);
	}
	
	public ShareAdapter(Context context, List<ShareItem> shareItems) {
		this.shareItems = shareItems;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return shareItems.size();
	}

	@Override
	public Object getItem(int position) {
		return shareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setOnShareClickListener(OnShareClickListener l) {
		this.onShareClickListener = l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShareItem shareItem = (ShareItem) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.share_item, null);
			holder = new ViewHolder();
			holder.rl_share_item = (RelativeLayout) convertView.findViewById(R.id.rl_share_item);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_total_score = (TextView) convertView.findViewById(R.id.tv_total_score);
			holder.h_line = convertView.findViewById(R.id.h_line);
			holder.tv_left_score = (TextView) convertView.findViewById(R.id.tv_left_score);
			holder.tv_left_score_value = (TextView) convertView.findViewById(R.id.tv_left_score_value);
			holder.ib_share = (ImageButton) convertView.findViewById(R.id.ib_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_title.setText(shareItem.getName());
		holder.tv_total_score.setText(context.getResources().getString(R.string.zcf_total_score) + shareItem.getTotalScore());
		holder.tv_left_score_value.setText(shareItem.getRemainScore());
		// Both listeners are replaced on every bind. The share listener reads shareItems at click
		// time by position, while the row listener uses the shareItem captured at bind time.
		holder.ib_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onShareClickListener != null) {
					onShareClickListener.onShareClick(shareItems.get(position));
				}
			}
		});
		
		holder.rl_share_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShareDetailActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable needs ShareItem to be Serializable for it to be passed to the
				// detail screen.
				bundle.putSerializable("shareItem", shareItem);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Static, so each holder keeps no reference to the adapter and only caches the row's child
	 * views.
	 */
	static class ViewHolder {
		RelativeLayout rl_share_item;
		TextView tv_title;
		TextView tv_total_score;
		View h_line;
		TextView tv_left_score;
		TextView tv_left_score_value;
		ImageButton ib_share;
	}
}
