/*
 * Renders points-history entries as list rows, recycling convertView with a ViewHolder stored in
 * the view's tag so each row's child lookups happen only when it is first inflated. For each entry
 * it formats the creation timestamp into separate date and time texts, shows either the income or
 * the outcome field depending on whether income is zero, and fills in the remaining balance and
 * the entry's addition text.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.AccountDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScoreDetailAdapter extends ArrayAdapter<AccountDetail> 
{
	private LayoutInflater mInflater;
	
	public ScoreDetailAdapter(Context context, List<AccountDetail> accountDetails)
	{
		super(context, 0, accountDetails);
		
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		AccountDetail acount = getItem(position);
		
		ViewHolder holder = null;
		
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_score_detail1, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
			holder.tv_outcome = (TextView) convertView.findViewById(R.id.tv_outcome);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);
			holder.line = convertView.findViewById(R.id.line);
			
			// The holder saved as the tag is what the else branch reads back when this view is
			// recycled.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// createDate is in seconds; the long literal makes the product a long, so the millisecond
		// value cannot overflow int.
		final long second = acount.getCreateDate() * 1000L; 
		Date date = new Date(second);
		// Both formats use the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		String newDate = sdf.format(date);
		holder.tv_date.setText(newDate);
		
		SimpleDateFormat tsdf = new SimpleDateFormat("HH:mm");
		String time = tsdf.format(date);
		holder.tv_time.setText(time);
		
		// An income of zero is treated as a spending entry; INVISIBLE rather than GONE keeps the
		// hidden field's space in the layout.
		if (acount.getInComeIntegral() == 0)
		{
			holder.tv_income.setVisibility(View.INVISIBLE);
			holder.tv_outcome.setVisibility(View.VISIBLE);
			holder.tv_outcome.setText("支出积分:" + acount.getComsumeIntegral());
		} else {
			holder.tv_income.setVisibility(View.VISIBLE);
			holder.tv_outcome.setVisibility(View.INVISIBLE);
			holder.tv_income.setText("收入积分:" + acount.getInComeIntegral());
		}
		
		holder.tv_left.setText("剩余积分:" + acount.getIntegral());
		holder.tv_type.setText(acount.getAddtion());
		
		return convertView;
	}
	
	static class ViewHolder 
	{
		View line;
		TextView tv_time;
		TextView tv_date;
		TextView tv_income;
		TextView tv_outcome;
		TextView tv_left;
		TextView tv_type;
		TextView tv_type_title;
	}
}
