/*
 * Binds a list of Promotion beans to list rows showing image, title, city, HTML summary and a
 * countdown, with a buy button that opens the detail screen for that promotion's id. Each inflated
 * row is kept in a map keyed by position and handed back for that position instead of the recycled
 * convertView. Calling setRelateTime stores a seconds offset and redraws all rows, so every
 * countdown is recomputed from its promotion's remaining time minus that offset.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.PromotionDetailActivity;
import com.ixvenor.zcf.bean.Promotion;
import com.ixvenor.zcf.views.CountdownView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionAdapter extends ArrayAdapter<Promotion>
{
	private LayoutInflater mInflater;
	private List<Promotion> promotions;
	
	/**
	 * Row views by list position; entries are never removed, so the map ends up holding one view
	 * per position ever shown.
	 */
	private Map<Integer, View> map = new HashMap<Integer, View>();
	
	private int relate_time;	//相对时间s
	
	public PromotionAdapter(Context context, List<Promotion> promotions)
	{
		super(context, 0, promotions);
		mInflater = LayoutInflater.from(context);
		
		this.promotions = promotions;
	}
	
	public void setRelateTime(int relate_time)
	{
		this.relate_time = relate_time;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Promotion promotion = promotions.get(position);
		
		View view = map.get(position);
		if (view == null)
		{
			// Inflated without a parent, so the row root's layout params from the XML are not
			// applied when inflating.
			view = mInflater.inflate(R.layout.item_promotion, null);
		}
		
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_location = (TextView) view.findViewById(R.id.tv_location);
		TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		CountdownView tv_time = (CountdownView) view.findViewById(R.id.tv_time);
		Button buy = (Button) view.findViewById(R.id.buy);
		
		//设置数据
		if (!TextUtils.isEmpty(promotion.getImageUrl()))
		{
			ImageLoader.getInstance().displayImage(promotion.getImageUrl(), iv, AppContext.defaultOptions());
		}
		
		tv_title.setText(promotion.getName());
		
		
		//设置倒计时,传递的是相对时间,单位毫秒
		final long remainTime = (promotion.getRemainingTime() - relate_time) * 1000L;
		// Remaining time and the offset are both seconds; the difference is scaled to
		// milliseconds, e.g. 3600 − 60 = 3540 s gives 3,540,000 ms, and it turns negative once the
		// offset exceeds the remaining time.
		tv_time.setCountdownTime(remainTime);
		
		tv_location.setText("项目地址:" + promotion.getCity());
		
		String summary = promotion.getSummary();
		if (!TextUtils.isEmpty(summary))
		{
			tv_detail.setText(Html.fromHtml(summary));
		}
		
		buy.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getContext(), PromotionDetailActivity.class);
				// The detail activity receives only the promotion id, under the key "id".
				intent.putExtra("id", promotion.getId());
				getContext().startActivity(intent);
			}
		});
		
		//存储View
		map.put(position, view);
		
		return view;
	}
}
