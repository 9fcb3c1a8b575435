/*
 * Shows the PlanDetail of each CollectionItem in an item_plan row with image, amounts, progress,
 * yield, a status button and a countdown. Rows are cached per position in a map instead of being
 * recycled through convertView, so each position keeps its own view and saved button defaults.
 * setRelateTime stores an offset that is subtracted from every plan's remaining time, then redraws
 * all rows.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.CollectionItem;
import com.ixvenor.zcf.bean.PlanDetail;
import com.ixvenor.zcf.views.CountdownView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<CollectionItem> items;
	/**
	 * Maps each position to its row. convertView is ignored in favour of this cache, and an entry
	 * is overwritten each time its position is drawn.
	 */
	private Map<Integer, View> map = new HashMap<Integer, View>();

	public CollectionAdapter(Context context, List<CollectionItem> items) {
		this.items = items;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	/**
	 * Offset taken off each plan's remaining time. It starts at 0, so the raw remaining time is
	 * used until setRelateTime is called.
	 */
	private int relate_time;
	public void setRelateTime(int relate_time){
		this.relate_time=relate_time;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CollectionItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectionItem item = this.getItem(position);
		// A cached row for this position is refilled in place. Only a position seen for the first
		// time inflates a new row.
		View convertView1 = map.get(position);
		PlanDetail plan = item.getCFPlan();
		if (convertView1 == null) {
			convertView1 = mInflater.inflate(R.layout.item_plan, null);
		}
		ImageView iv = ((ImageView) convertView1.findViewById(R.id.iv));
		TextView tv_plan_title = ((TextView) convertView1.findViewById(R.id.tv_plan_title));
		TextView tv_amount = ((TextView) convertView1.findViewById(R.id.tv_amount));
		TextView tv_return_time = ((TextView) convertView1.findViewById(R.id.tv_return_time));
		Button bt = ((Button) convertView1.findViewById(R.id.bt));
		// The button's own text colours and background are saved once, before either branch below
		// repaints it. A plan that is progressing can then restore them on a row that was last
		// drawn as ended.
		if (bt.getTag() == null) {
			bt.setTag(new Object[]{bt.getTextColors(), bt.getBackground()});
		}
		ProgressBar pb = ((ProgressBar) convertView1.findViewById(R.id.pb));
		TextView tv_pb = ((TextView) convertView1.findViewById(R.id.tv_pb));
		TextView tv_AnnualYield = ((TextView) convertView1.findViewById(R.id.tv_AnnualYield));
		TextView tv_almost_money = ((TextView) convertView1.findViewById(R.id.tv_almost_money));
		CountdownView tv_deadtime = ((CountdownView) convertView1.findViewById(R.id.tv_deadtime));
		// With an empty image URL no load is started, so the ImageView keeps whatever it showed
		// before.
		if (!TextUtils.isEmpty(plan.getImageUrl())) {
			ImageLoader.getInstance().displayImage(plan.getImageUrl(), iv, AppContext.defaultOptions());
		}
		tv_plan_title.setText(plan.getName());
		// The total is cast to int, which truncates the fraction: 12345.9 shows as 12345.
		tv_amount.setText(Html.fromHtml("<font color='grey'>需凑钱数:</font>" + (int) plan.getTotalAmount() + "元"));
		tv_return_time.setText(Html.fromHtml("<font color='grey'>回报期限:</font>" + plan.getDays() + "天"));
		if ("progressing".equals(plan.getStatus())) {
			bt.setText("投标中");
			// The saved tag holds the original text colours at index 0 and the original background
			// at index 1.
			Object[] btDefaults = (Object[]) bt.getTag();
			bt.setTextColor((ColorStateList) btDefaults[0]);
			bt.setBackgroundDrawable((Drawable) btDefaults[1]);
		}else {
			bt.setText("已结束");
			bt.setTextColor(context.getResources().getColor(R.color.zcf_black));
			bt.setBackgroundResource(R.color.zcf_bg_grey);
		}
		pb.setProgress(plan.getPercentage());
		tv_pb.setText(plan.getPercentage()+"%");
		tv_AnnualYield.setText(plan.getAnnualYield()+"%/年");
		tv_almost_money.setText(((int)plan.getSupportAmount())+"元");
		
		// The product is a long. Example: remaining time 3600 with relate_time 600 gives (3600 -
		// 600) * 1000 = 3000000 for the countdown view.
		long remainTime=(plan.getRemainingTime()-relate_time)*1000L;
		tv_deadtime.setCountdownTimeNotify(remainTime);
		map.put(position, convertView1);
		return convertView1;
	}

}
