/*
 * Builds a fixed settings menu over a list of label strings, inserting separator rows at positions
 * 5 and 8 so the list has two more rows than labels. Positions 0–4, 6–7 and 9 onward all use one
 * row layout, taking their label from items at an index shifted by the number of separators before
 * them, plus an icon chosen by position. Three of the top rows show a marker whose visibility
 * comes from a boolean preference. Recycled rows and separators are told apart with instanceof
 * TextView, and getItem and getItemId return null and 0, so callers work by position.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;

import java.util.List;

public class SettingAdapter extends BaseAdapter{
	private Context context;
	private List<String> items;
	public SettingAdapter(Context context,List<String> items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public boolean isEnabled(int position) {
		if(position==5||position==8||position==13){
			return false;
		}
		return true;
	}
	//两行分隔符(位置5和8)不占用items
	@Override
	public int getCount() {
		return items.size()+2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(position<=4){
			ViewHolder holder = null;
			// A recycled separator is a TextView without a ViewHolder tag, so a fresh row is
			// inflated instead; this assumes the row layout's root is not a TextView.
			if(convertView==null || convertView instanceof TextView){
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.setting_lv_item, null);
				holder.name = (TextView) view.findViewById(R.id.tv_my_msg);
				holder.iv_arrow = (ImageView)view.findViewById(R.id.iv_arrow);
				holder.iv_point = (ImageView)view.findViewById(R.id.iv_point);
				holder.iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
				holder.number = (TextView)view.findViewById(R.id.tv_my_number);
				holder.line = view.findViewById(R.id.line);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setText(items.get(position));
			if(position==3){
				holder.iv_pic.setImageResource(R.drawable.my_xx);
				// Positions 0, 1 and 3 each read their own preference key for the marker; every
				// other row hides it.
				if(AppPreference.I().getBoolean("zcf.hasmessage", false)){
					holder.iv_point.setVisibility(View.VISIBLE);
				}else{
					holder.iv_point.setVisibility(View.GONE);
				}
			}else if(position==0){
				holder.iv_pic.setImageResource(R.drawable.my_jf);
				if(AppPreference.I().getBoolean("zcf.hasscore", false)){
					holder.iv_point.setVisibility(View.VISIBLE);
				}else{
					holder.iv_point.setVisibility(View.GONE);
				}
			}else if(position==1){
				holder.iv_pic.setImageResource(R.drawable.my_cq);
				if(AppPreference.I().getBoolean("zcf.haszc", false)){
					holder.iv_point.setVisibility(View.VISIBLE);
				}else{
					holder.iv_point.setVisibility(View.GONE);
				}
			}else{
				holder.iv_point.setVisibility(View.GONE);
				if(position==2){
					holder.iv_pic.setImageResource(R.drawable.my_zl);
				}
				if(position==4){
					holder.iv_pic.setImageResource(R.drawable.my_sc);
				}
			}
			// These are reset on every bind because a recycled row may come from a position that
			// showed the number or hid the arrow.
			holder.line.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.GONE);
			holder.iv_arrow.setVisibility(View.VISIBLE);
		}else if(position==5){
			// Separators are reused only from another separator; the cast requires
			// list_separator's root to be a TextView.
			if(convertView==null || !(convertView instanceof TextView)){
				view = (TextView) View.inflate(context, R.layout.list_separator, null);
			}else{
				view = (TextView) convertView;
			}
		}else if(position==6 || position==7){
			ViewHolder holder = null;
			if(convertView==null || convertView instanceof TextView){
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.setting_lv_item, null);
				holder.name = (TextView) view.findViewById(R.id.tv_my_msg);
				holder.iv_arrow = (ImageView)view.findViewById(R.id.iv_arrow);
				holder.iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
				holder.iv_point = (ImageView)view.findViewById(R.id.iv_point);
				holder.number = (TextView)view.findViewById(R.id.tv_my_number);
				holder.line = view.findViewById(R.id.line);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			if(position==7){
				holder.iv_pic.setImageResource(R.drawable.pwd_xg);
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			// Both branches show the arrow, so positions 6 and 7 differ only in icon and divider
			// line.
			if(position==6){
				holder.iv_pic.setImageResource(R.drawable.ewm);
				holder.iv_arrow.setVisibility(View.VISIBLE);
			}else {
				holder.iv_arrow.setVisibility(View.VISIBLE);
			}
			// Skips one separator: position 6 reads items[5], position 7 reads items[6].
			holder.name.setText(items.get(position-1));
			holder.iv_point.setVisibility(View.GONE);
			holder.number.setVisibility(View.INVISIBLE);
		}else if(position==8){
			if(convertView==null || !(convertView instanceof TextView)){
				view = (TextView) View.inflate(context, R.layout.list_separator, null);
			}else{
				view = (TextView) convertView;
			}
		}else{
			ViewHolder holder = null;
			if(convertView==null || convertView instanceof TextView){
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.setting_lv_item, null);
				holder.name = (TextView) view.findViewById(R.id.tv_my_msg);
				holder.number = (TextView) view.findViewById(R.id.tv_my_number);
				holder.iv_arrow = (ImageView)view.findViewById(R.id.iv_arrow);
				holder.iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
				holder.iv_point = (ImageView)view.findViewById(R.id.iv_point);
				holder.line = view.findViewById(R.id.line);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Skips both separators, e.g. position 12 reads items[10].
			holder.name.setText(items.get(position-2));
			holder.iv_point.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			if(position == 9){
				holder.iv_pic.setImageResource(R.drawable.yhxz);
			}
			if(position == 10){
				holder.iv_pic.setImageResource(R.drawable.cjwt);
			}
			if(position == 11){
				holder.iv_pic.setImageResource(R.drawable.about_us);
			}
			
			// Contact rows replace the arrow with text from string resources; INVISIBLE keeps the
			// arrow's space.
			if(position == 12){
				holder.iv_pic.setImageResource(R.drawable.kfrx);
				holder.iv_arrow.setVisibility(View.INVISIBLE);
				holder.number.setVisibility(View.VISIBLE);
				holder.number.setText(context.getResources().getString(R.string.zrf_contact_number));
			}else if(position == 13){
				holder.iv_pic.setImageResource(R.drawable.kfsj);
				holder.iv_arrow.setVisibility(View.INVISIBLE);
				holder.number.setVisibility(View.VISIBLE);
				holder.number.setText(context.getResources().getString(R.string.zrf_contact_time));
			}else{
				// Positions 9 to 11, and any past 13, show the arrow and hide the number.
				holder.iv_arrow.setVisibility(View.VISIBLE);
				holder.number.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
	
	static class ViewHolder{
		ImageView iv_arrow;
		ImageView iv_pic;
		ImageView iv_point;
		TextView name;
		View line;
		TextView number;
	}
}
