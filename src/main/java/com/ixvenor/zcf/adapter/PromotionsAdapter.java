/*
 * Shows promotions with a banner image, a coloured date range, a status badge and a description.
 * Tapping a row with a non-empty url opens BrowserActivity for a result.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.utils.HtmlTool;
import com.jalronor.utils.Judge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.bean.Promotions;
import com.ixvenor.zcf.utils.QuestCode;

public class PromotionsAdapter extends MyBaseAdapter<Promotions> {
	public PromotionsAdapter(Context c) {
		super(c);
	}
	public class Item{
		public ImageView img;
		public TextView time;
		public TextView title;
		public TextView type;
	}
	@Override
	public View getView(int position, View view, ViewGroup vg) {
		Item item;
		if(view==null){
			item=new Item();
			view=layoutInflater.inflate(R.layout.item_promotions, null);
			item.img=(ImageView) view.findViewById(R.id.img);
			item.time=(TextView) view.findViewById(R.id.time);
			item.type=(TextView) view.findViewById(R.id.type);
			item.title=(TextView) view.findViewById(R.id.title);
			view.setTag(item);
		}else{
			item=(Item) view.getTag();
		}
		final Promotions promotion=getItem(position);
		if(promotion!=null){
			ImageLoader.getInstance().displayImage(promotion.imageUrl, item.img,AppContext.defaultOptions(R.drawable.promotions_def));
			HtmlTool html=new HtmlTool();
			html.AddColor("#2c2c2c", "活动时间:");
			// The range is rendered as beginDate, a dash, then stopDate in the highlight colour,
			// after a dark label.
			html.AddColor("#e6022e", new StringBuilder().append(promotion.beginDate).append("-").append(promotion.stopDate).toString());
			item.time.setText(html.ToSpannedText());
			// Status "1" means in progress and "2" means ended; any other value, null included,
			// gets the upcoming badge.
			if("1".equals(promotion.status)){
				item.type.setBackgroundResource(R.drawable.promotions_doing);
				item.type.setText("进行中");
			}else if("2".equals(promotion.status)){
				item.type.setBackgroundResource(R.drawable.promotions_end);
				item.type.setText("已结束");
			}else{
				item.type.setBackgroundResource(R.drawable.promotions_waiting);
				item.type.setText("即将开始");
			}
			item.title.setText("活动详情:"+promotion.descript);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A row without a usable url ignores taps. Otherwise BrowserActivity starts
					// through the base adapter's startActivityForResult with request code
					// QuestCode.TO_HUODONG, carrying a fixed title and the url.
					if(Judge.StringNotNull(promotion.url)){
						Intent it=new Intent(context,BrowserActivity.class);
						it.putExtra("title", "活动详情");
						it.putExtra("url", new StringBuilder().append(promotion.url).toString());
						startActivityForResult(it, QuestCode.TO_HUODONG);
					}
				}
			});
		}
		return view;
	}
}
