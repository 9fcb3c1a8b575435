/*
 * Lists AccountReward entries with a description and a status label. The label's colour,
 * background and text follow the reward's status string. Only status "2" makes the label
 * clickable. A click sends a ReceiveAwardsReader request with the reward's type and activity
 * detail id through ConnectionTast. On success it calls the listener set with
 * setOnUpdateLinstener, if there is one, and then shows a toast.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.AccountReward;
import com.ixvenor.zcf.reader.ReceiveAwardsReader;

public class MyAccountRewardAdapter extends MyBaseAdapter<AccountReward> {
	/**
	 * Optional callback. It stays null until setOnUpdateLinstener is called.
	 */
	OnUpdateLinstener onUpdateLinstener;
	public MyAccountRewardAdapter(Context context) {
		super(context);
	}
	/**
	 * ARGB colour values for the label text. gray is shared by the "-1" state and any unrecognised
	 * status.
	 */
	public int yellow = 0xffe69302;
	public int green = 0xff249c17;
	public int white = 0xffffffff;
	public int gray = 0xff4d4d4d;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = layoutInflater.inflate(R.layout.item_my_account_reward, null);
			item.descripte = (TextView) convertView.findViewById(R.id.descripte);
			item.status = (TextView) convertView.findViewById(R.id.status);
		
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		final AccountReward reward = getItem(position);
		if (reward!=null) {
			item.descripte.setText(""+reward.descripte);
			// Reset on every bind because rows are recycled. Without this, a row that last showed
			// a claimable reward would keep that reward's click listener.
			item.status.setOnClickListener(null);
			item.status.setClickable(false);
		// The constant is compared against the status, so a null status safely reaches the final
		// fallback branch.
		if ("1".equals(reward.status)) {
				item.status.setBackgroundResource(R.drawable.round_kuang_green);
				item.status.setTextColor(green);
				item.status.setText("待领取");
				
			}else if ("2".equals(reward.status)) {
				
				// setOnClickListener makes the view clickable again after the reset above. The
				// listener captures this row's reward, so the request goes out for the item that
				// was drawn.
				item.status.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ReceiveAwardsReader receiveReader = new ReceiveAwardsReader(reward.type,reward.activityDetailId);
						new ConnectionTast(context).excute(receiveReader, new ReaderCallBack() {
							
							@Override
							public void doSuccess(ReaderBase reader) {
								// Null-checked because the listener is optional. Without one, only
								// the toast appears.
								if (onUpdateLinstener!=null) {
									onUpdateLinstener.update();
								}
								toast("领取成功");
							}
						});
					}
				});
				item.status.setTextColor(white);
				item.status.setBackgroundResource(R.drawable.red_round_button_small_selector);
				item.status.setText("领取奖励");
			}else if ("3".equals(reward.status)) {
				
				item.status.setBackgroundResource(R.drawable.round_kuang_yellow);
				item.status.setTextColor(yellow);
				item.status.setText("已领取");
			}else if ("-1".equals(reward.status)) {
				item.status.setBackgroundResource(R.drawable.round_kuang_gray);
				item.status.setTextColor(gray);
				item.status.setText("已失效");
			}else {
				item.status.setBackgroundResource(R.drawable.round_kuang_gray);
				item.status.setTextColor(gray);
				item.status.setText("未知");
			}
		}
		return convertView;
	}

	class Item {
		public TextView descripte, status;
	}
	
	public void setOnUpdateLinstener(OnUpdateLinstener linstener){
		this.onUpdateLinstener=linstener;
	}
	/**
	 * Called after a reward claim request succeeds.
	 */
	public interface OnUpdateLinstener{
		void update();
	}
}
