/*
 * Binds MyPlan orders to list rows that support a delete-selection mode, styles a status label by
 * the plan's status, and opens a detail screen when a row is tapped. updataView(int, ...) decides
 * whether the row's checkbox shows and then hands off to updataView(Item, MyPlan) for text and
 * colours. That second method also records each row's time TextView against its plan in views.
 * updataTime later walks that map to rewrite the countdown text of unpaid rows as HH:MM:SS. Only
 * plans with status "failed" can be selected for deletion.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jalronor.adapter.DeleteBaseAdapter;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.MyOrderDetailActivity;
import com.ixvenor.zcf.bean.MyPlan;

import java.util.HashMap;

public class MyOrderAdapter extends DeleteBaseAdapter<MyPlan> {
	public MyOrderAdapter(Context context) {
		super(context);
	}
	/**
	 * Maps each row's time TextView to the plan it last showed; when the same TextView is bound
	 * again, put replaces the older plan, so there is at most one entry per time view.
	 */
	public HashMap<TextView, MyPlan> views=new HashMap<TextView, MyPlan>();
	/**
	 * ARGB colour literals for the status text: blue and green for paid plans, white on the red
	 * background for unpaid ones, gray for failed ones.
	 */
	public int blue=0xFF6E8BA6,green=0xFF81AD75,white=0xffffffff,gray=0xff3D3D3D;
	
	@Override
	public int getViewId() {
		return R.layout.item_my_order;
	}
	@Override
	public void itemClick(final MyPlan item) {
		Intent it=new Intent(context,MyOrderDetailActivity.class);
		// The whole plan travels as the "plan" extra, so MyPlan has to be a type putExtra accepts,
		// such as Serializable or Parcelable.
		it.putExtra("plan", item);
		startActivity(it);
	}
	@Override
	public Item initView(int position,View view, ViewGroup viewgroup){
		Item_ item=new Item_();
		
		item.check=(CheckedTextView) view.findViewById(R.id.check);
		
		item.title=(TextView) view.findViewById(R.id.title);
		item.money=(TextView) view.findViewById(R.id.money);
		item.status=(TextView) view.findViewById(R.id.status);
		item.date=(TextView) view.findViewById(R.id.date);
		item.time=(TextView) view.findViewById(R.id.time);
		return item;
	}

	@Override
	public boolean getIsChecked(MyPlan t) {
		return t.checked;
	}

	@Override
	public void setChecked(MyPlan t, boolean b) {
		t.checked=b;
	}

	@Override
	public void updataView(int p, View view, ViewGroup viewgroup, Item i) {
		MyPlan item=getItem(p);
		if(item!=null){
			// In delete mode, rows that cannot be deleted use INVISIBLE so the checkbox column
			// keeps its width; outside delete mode GONE removes that space.
			if(isShowDelete&&isCanDelete(item)){
				i.check.setVisibility(View.VISIBLE);
				i.check.setChecked(getIsChecked(item));
			}else{
				i.check.setVisibility(isShowDelete?View.INVISIBLE:View.GONE);
			}
			updataView(i, item);
		}
	}

	@Override
	public void updataView(Item i, MyPlan item) {
		Item_ item_=(Item_) i;
		item_.title.setText(new StringBuilder().append(item.getName()).toString());
		item_.money.setText("¥"+item.getAllAmount()+"元");
		item_.date.setText(new StringBuilder().append(item.getCreateAt()).toString());
		views.put(item_.time, item);
		// Only unpaid rows make the time view visible, because those are the rows updataTime
		// writes a countdown into.
		if("unpay".equals(item.getStatus())){
			item_.time.setVisibility(View.VISIBLE);
			item_.status.setBackgroundResource(R.drawable.red_round_button_small_selector);
			item_.status.setTextColor(white);
		}else if("paid".equals(item.getStatus())){
			item_.time.setVisibility(View.GONE);
			// A paid plan gets the green style only when StatusStr is exactly "已兑付"; every other
			// paid label gets the blue style.
			if("已兑付".equals(item.StatusStr)){
				item_.status.setBackgroundResource(R.drawable.round_line_kuang_green_light);
				item_.status.setTextColor(green);
			}else{
				item_.status.setBackgroundResource(R.drawable.round_line_kuang_blue_light);
				item_.status.setTextColor(blue);
			}
		}else if("failed".equals(item.getStatus())){
			item_.time.setVisibility(View.GONE);
			item_.status.setBackgroundResource(R.drawable.round_line_kuang_gray_light);
			item_.status.setTextColor(gray);
		}
		// StatusStr replaces the label text only when Judge.StringNotNull accepts it; otherwise
		// the label keeps whatever text it already had.
		if(Judge.StringNotNull(item.StatusStr)){
			item_.status.setText(new StringBuilder().append(item.StatusStr).toString());
		}
	}

	/**
	 * Treats getRemainingTime as seconds and only formats it; nothing here decrements it. Whole
	 * days are dropped, so 90061 gives 90061%86400/3600=1, 90061%3600/60=1 and 90061%60=1, which
	 * shows "01:01:01". Rows with zero or negative time are left unchanged.
	 */
	public void updataTime() {
		for(TextView t:views.keySet()){
			if(t!=null&&views.get(t)!=null&&"unpay".equals(views.get(t).getStatus())){
				if(views.get(t).getRemainingTime()>0){
					long RemainingTime=views.get(t).getRemainingTime()%86400/3600;
					long RemainingTime2=views.get(t).getRemainingTime()%3600/60;
					long RemainingTime3=views.get(t).getRemainingTime()%60/1;
					t.setText(String.format("%02d:%02d:%02d", RemainingTime,RemainingTime2,RemainingTime3));
				}
			}
		}
	}
	public class Item_ extends Item{
		public TextView date;
		public TextView title;
		public TextView money;
		public TextView status;
		public TextView time;
	}
	@Override
	public boolean isCanDelete(MyPlan item) {
		// A null plan is never deletable.
		return item!=null?"failed".equals(item.getStatus()):false;
	}
}
