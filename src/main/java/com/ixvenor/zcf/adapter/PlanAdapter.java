/*
 * Renders PlanDetail items as item_plan rows. Rows are cached per position in a map and
 * convertView is ignored, so a position always gets back the view it had before. relate_time is an
 * offset in seconds that is subtracted from each plan's remaining time when the countdown is set.
 * setRelateTime changes the offset and rebinds the rows. Each bind fills the image, the type
 * badge, the amount, the period, the status button, the progress and the countdown.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.PlanDetail;
import com.ixvenor.zcf.views.CountdownView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**    
 * 类描述：             计划adapter
 */
public class PlanAdapter extends ArrayAdapter<PlanDetail>{
	private LayoutInflater mInflater;
	/**
	 * Holds one inflated view per position. Nothing here removes entries, so it grows to the
	 * number of positions shown.
	 */
	private Map<Integer,View> map = new HashMap<Integer, View>();
	/**
	 * A seconds offset, zero until setRelateTime is called.
	 */
	private int relate_time;
	
	/**
	 * 构造函数
	 * @param plans  计划列表
	 */
	public PlanAdapter(Context context,List<PlanDetail> plans) {
		super(context, 0, plans);
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 方法描述：    设置动态时间的相对量
	 * @param time 
	 */
	public void setRelateTime(int time){
		this.relate_time = time;
		// Rebinds the visible rows so each countdown is set again with the new offset.
		this.notifyDataSetChanged();
	}
	

	/**
	 * 父类方法，获取单项视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanDetail plan = getItem(position);
		View view = map.get(position);
		if(view == null){
			view = mInflater.inflate(R.layout.item_plan, null);
			Button defaultBt = (Button) view.findViewById(R.id.bt);
			// Saves the layout's original text colors and background under the button's own tag
			// before any restyling, so the progressing branch can restore them.
			defaultBt.setTag(R.id.bt, new Object[]{defaultBt.getTextColors(), defaultBt.getBackground()});
		}
		
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		ImageView type = (ImageView) view.findViewById(R.id.type);
		TextView tv_plan_title = (TextView) view.findViewById(R.id.tv_plan_title);
		TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
		TextView tv_return_time = (TextView) view.findViewById(R.id.tv_return_time);
		Button bt = (Button) view.findViewById(R.id.bt);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
		TextView tv_pb = (TextView) view.findViewById(R.id.tv_pb);
		TextView tv_AnnualYield = (TextView) view.findViewById(R.id.tv_AnnualYield);
		TextView tv_almost_money = (TextView) view.findViewById(R.id.tv_almost_money);
		CountdownView tv_deadtime = (CountdownView) view.findViewById(R.id.tv_deadtime);
		
		
		if(!TextUtils.isEmpty(plan.getImageUrl())){
			ImageLoader.getInstance().displayImage(plan.getImageUrl(), iv, AppContext.defaultOptions());
		}
		
		// Type 1 and type 2 show their own badge; any other type hides it. The plan list sends the type as Cash.
		if(plan.Cash == 1){
			type.setImageResource(R.drawable.dfz);
			type.setVisibility(View.VISIBLE);
		}else if(plan.Cash == 2){
			type.setImageResource(R.drawable.ydf);
			type.setVisibility(View.VISIBLE);
		}else{
			type.setVisibility(View.GONE);
		}
		
		tv_plan_title.setText(plan.getName());
		// The int cast truncates, so 1234.9 shows as "1234元".
		tv_amount.setText(Html.fromHtml("<font color='grey'>需凑钱数:</font>" + (int)plan.getTotalAmount()+"元"));
		tv_return_time.setText(Html.fromHtml("<font color='grey'>回报期限:</font>" + plan.getDays()+"天"));
		// The ended branch restyles the button and the progressing branch restores the layout's
		// original style, because each position keeps its own view.
		if("progressing".equals(plan.getStatus())){
			bt.setText("投标中");
			Object[] defaults = (Object[]) bt.getTag(R.id.bt);
			bt.setTextColor((ColorStateList) defaults[0]);
			bt.setBackgroundDrawable((Drawable) defaults[1]);
		}else{
			bt.setText("已结束");
			bt.setTextColor(getContext().getResources().getColor(R.color.zcf_black));
			bt.setBackgroundResource(R.color.zcf_bg_grey);
		}
		// The same percentage drives both the bar and its label.
		pb.setProgress(plan.getPercentage());
		tv_pb.setText(new StringBuilder().append(plan.getPercentage()).append("%").toString());
		tv_AnnualYield.setText(new StringBuilder().append(plan.getAnnualYield()).append("%/年").toString());
		tv_almost_money.setText(new StringBuilder().append((int)plan.getSupportAmount()).append("元").toString());
		// The 1000L keeps the product in long. For 3600 seconds remaining and an offset of 60,
		// this gives 3,540,000 ms. An offset larger than the remaining time gives a negative
		// value.
		long remainTime = (plan.getRemainingTime() - relate_time) *1000L;
		tv_deadtime.setCountdownTimeNotify(remainTime);
		// Stored after binding, so the next call for this position reuses the view.
		map.put(position, view);
		
		return view;
	}
	
}
