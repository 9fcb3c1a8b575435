/*
 * Binds Announcement items to item_announcement rows and reuses recycled rows through a holder
 * kept in the row's tag. Clicking a row opens BrowserActivity with that announcement's url and
 * title. If an item is null, the row is left as it was last drawn.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.bean.Announcement;

public class AnnouncementListAdapter extends MyBaseAdapter<Announcement> {

	public AnnouncementListAdapter(Context context) {
		super(context);
	}

	/**
	 * Holder for the two text views. It is stored as the row's tag so a recycled row can skip
	 * findViewById.
	 */
	class Item{
		public TextView time, title;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = layoutInflater.inflate(R.layout.item_announcement, null);
			item.time = (TextView) convertView.findViewById(R.id.time);
			item.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		final Announcement announcement = getItem(position);
		if (announcement != null) {
			String time = announcement.getTime();
			// Only a non-empty time is rewritten. Replacing "T" with a space turns a value shaped
			// like date T clock into date clock.
			if (Judge.StringNotNull(time)) {
				time = time.replace("T", " ");
			}
			// Prefixing with "" turns a null time or title into the text "null" rather than
			// passing null.
			item.time.setText(""+time);
			item.title.setText(""+announcement.title);
			
			// The listener is replaced on every bind, so a recycled row always opens the
			// announcement now at its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", announcement.url);
					intent.putExtra("title", ""+announcement.title);
					startActivity(intent);
				}
			});
		}
		return convertView;
	}




}
