/*
 * Shows a caller-supplied list of MyPlan as rows with name, whole-number amount, reformatted
 * creation time and a status button. Unpaid plans drive a countdown view with the remaining time
 * in milliseconds, and an unpaid plan whose time has run out has its row hidden. Failed plans show
 * a checkbox only while long-click mode is set through setIsLongClick. The list is held by
 * reference, so setPlans only swaps it, and rows reflect the change after notifyDataSetChanged.
 */
package com.ixvenor.zcf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jalronor.utils.Judge;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.MyPlan;
import com.ixvenor.zcf.fragment.MyPlanFragment;
import com.ixvenor.zcf.views.CountdownViewWithoutDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyPlanAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyPlan> plans;
	/**
	 * Kept as a field but reassigned on every getView call, so it only refers to the row being
	 * bound in the current call.
	 */
	ViewHolder holder;
	private Context context;

	private boolean isLongClick=false;

	private MyPlanFragment fragment;

	public MyPlanAdapter(Context context, List<MyPlan> plans,
			MyPlanFragment fragment) {
		this.mInflater = LayoutInflater.from(context);
		this.fragment = fragment;
		this.context = context;
		this.plans = plans;
	}

	public void setPlans(List<MyPlan> plans) {
		this.plans = plans;
	}

	public void setIsLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View view, ViewGroup parent) {
		final MyPlan plan = plans.get(position);
		if (view == null) {
			view = mInflater.inflate(R.layout.item_my_plans, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
			holder.tv_create_at = (TextView) view
					.findViewById(R.id.tv_create_at);
			holder.tv_left_time = (CountdownViewWithoutDay) view
					.findViewById(R.id.tv_left_time);
			holder.btn_zc_success = (Button) view
					.findViewById(R.id.btn_zc_success);
			holder.checkBox1 = (CheckedTextView) view
					.findViewById(R.id.checkBox1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (plan != null) {
			// Resets the checkbox and row visibility first, because a recycled view may come from
			// a failed row with its checkbox shown or from an expired unpaid row that was set
			// GONE.
			holder.checkBox1.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			holder.tv_name.setText(plan.getName());
			// The (int) cast drops any fractional part of the amount, so 99.9 would show as 99.
			holder.tv_amount.setText("凑钱金额：" + (int) plan.getAllAmount() + "元");
			String time = plan.getCreateAt();
			// Converts createAt from yyyy/MM/dd HH:mm:ss to yyyy-MM-dd HH:mm:ss. If parsing fails,
			// the field shows createAt as given.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date;
			try {
				date = sdf.parse(time);
				// The output pattern keeps the same fields and only changes the date separators
				// from slashes to dashes.
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				holder.tv_create_at.setText(sdf.format(date));
			} catch (ParseException e) {
				holder.tv_create_at.setText(time);
				e.printStackTrace();
			}
			if ("unpay".equals(plan.getStatus())) {
				// 等待付款显示剩余时间
				long leftTime = plan.getRemainingTime()*1000;
				holder.tv_left_time.setMyPlanTemp(plan);
				holder.tv_left_time.setVisibility(View.VISIBLE);
				holder.btn_zc_success.setText("等待付款");
				holder.btn_zc_success
						.setBackgroundColor(Color.parseColor("#E80647"));
				if (plan.getRemainingTime() > 0) {
					holder.tv_left_time.setToped("剩余时间：");
					holder.tv_left_time.setCountdownTime(leftTime);
				} else {
					// When time has run out, the countdown is stopped and the whole row is hidden,
					// but getCount still counts this plan.
					holder.tv_left_time.cancel();
					view.setVisibility(View.GONE);
				}

			} else if ("paid".equals(plan.getStatus())) {
				// 已经付款
				holder.tv_left_time.setVisibility(View.GONE);
				holder.btn_zc_success
						.setBackgroundColor(Color.parseColor("#5C8AEA"));
				holder.btn_zc_success
						.setText(context.getResources().getString(
								R.string.zcf_zc_success));
			} else if ("failed".equals(plan.getStatus())) {
				// 凑钱失败
				holder.tv_left_time.setVisibility(View.GONE);
				holder.btn_zc_success
						.setBackgroundColor(Color.parseColor("#A0A0A0"));
				holder.btn_zc_success.setText(context.getResources().getString(
						R.string.zcf_zc_fail));
				// The checkbox appears only for failed plans in long-click mode, and its checked
				// state always mirrors plan.checked so recycled rows don't carry over another
				// plan's selection.
				if(isLongClick){
					holder.checkBox1.setVisibility(View.VISIBLE);
				}else{
					holder.checkBox1.setVisibility(View.GONE);
				}
				holder.checkBox1.setChecked(plan.checked);
			}
			// A non-empty StatusStr overrides the button text chosen by the status branches above.
			if(Judge.StringNotNull(plan.StatusStr)){
				holder.btn_zc_success.setText(new StringBuilder().append(plan.StatusStr).toString());
			}
		}

		return view;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_amount;
		TextView tv_create_at;
		CountdownViewWithoutDay tv_left_time;
		Button btn_zc_success;
		CheckedTextView checkBox1;
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the slot in the list and not the plan itself.
		return position;
	}
}
