/*
 * Renders HouseSummary entries in item_house_collection rows for DeleteBaseAdapter. The base calls
 * initView to build a ViewHolder once per row and updataView to fill it for each item. Delete
 * selection is stored on each item's isSelected flag through setChecked and getIsChecked. Clicking
 * an item opens HouseInfoWebActivity_ with the item itself, its detail URL and its id.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.adapter.DeleteBaseAdapter;
import cn.sharesdk.view.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.web.HouseInfoWebActivity_;
import com.ixvenor.zcf.bean.HouseSummary;

import java.text.DecimalFormat;

public class HouseSummaryListAdapter extends DeleteBaseAdapter<HouseSummary> {

	public HouseSummaryListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewId() {
		return R.layout.item_house_collection;
	}

	/**
	 * Holder for one row. The inherited check view is looked up in initView alongside the fields
	 * declared here.
	 */
	private class ViewHolder extends Item {
		public TextView tv0, tv1, tv2, tv3, tv4;
		public SpanTextView tv5;
		public ImageView ivPicture,ivSaleType;
	}

	@Override
	public void updataView(Item item, HouseSummary data) {
		ViewHolder holder = (ViewHolder) item;

		holder.tv0.setText(data.Title);
		// Joins location, floor area truncated to whole square metres, and decoration with " | ".
		// With an empty decoration the text ends in the separator, for example "A | 89㎡ | ".
		holder.tv1.setText(new SpannableStringBuilder("" + data.Location)
				.append(" | ").append((int) data.Proportion + "㎡").append(" | ")
				.append(TextUtils.isEmpty(data.Decorate) ? "" : data.Decorate));
		// The pattern has no decimal places, so the amount is rounded before the suffix is added:
		// 1234567.8 gives "1234568元".
		holder.tv2.setText(new DecimalFormat("####元").format(data.Total));
		holder.tv3.setText(data.Address);
		holder.tv4.setText(new DecimalFormat("####元").format(data.MarketPrice));// 市场参考价
		String[] featureString = {};
		if (!TextUtils.isEmpty(data.Feature)) {
			// Full-width commas are normalised before splitting, so "a，b,c" gives three features.
			// An empty Feature leaves the array empty.
			featureString = data.Feature.replace("，", ",").split(",");
		}

		holder.tv5.setSpanText(featureString);

		ImageLoader.getInstance().displayImage(data.HousePhoto,
				holder.ivPicture, AppContext.defaultOptions(R.drawable.ad_default));

		// Made visible first because a recycled row may still be hidden from an earlier item. Any
		// status other than the three listed hides the badge again.
		holder.ivSaleType.setVisibility(View.VISIBLE);
		// 在售 状态标识， 默认在售
		// 在售 = 6,    已售 = 12, 已预定 = 32,
		if (data.SaleStatus == 6) {
			holder.ivSaleType.setImageResource(R.drawable.ic_zaishou);
		}else if (data.SaleStatus == 12) {
			holder.ivSaleType.setImageResource(R.drawable.ic_yishou);
		}else if (data.SaleStatus == 32) {
			holder.ivSaleType.setImageResource(R.drawable.ic_yiyuding);
		}else {
			holder.ivSaleType.setVisibility(View.GONE);
		}
	}

	@Override
	public Item initView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		holder.tv0 = (TextView) view.findViewById(R.id.tv0);
		holder.tv1 = (TextView) view.findViewById(R.id.tv1);
		holder.tv2 = (TextView) view.findViewById(R.id.tv2);
		holder.tv3 = (TextView) view.findViewById(R.id.tv3);
		holder.tv4 = (TextView) view.findViewById(R.id.tv4);
		holder.check = (CheckedTextView) view.findViewById(R.id.check);
		// Set once when the view is created.
		holder.tv4.getPaint().setFlags(holder.tv4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		holder.tv5 = (SpanTextView) view.findViewById(R.id.tv5);
		holder.ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
		holder.ivSaleType = (ImageView) view.findViewById(R.id.ivSaleType);
		return holder;
	}

	@Override
	public void setChecked(HouseSummary data, boolean isChecked) {
		data.isSelected = isChecked;
	}

	@Override
	public boolean getIsChecked(HouseSummary data) {
		return data.isSelected;
	}

	@Override
	public void itemClick(HouseSummary item) {
		Intent intent = new Intent(context, HouseInfoWebActivity_.class);
		intent.putExtra("title", "房屋详情");
		intent.putExtra("data", item);
		intent.putExtra("url", item.DetailUrl);
		// The numeric id is passed as a String built by concatenation.
		intent.putExtra("id", item.Id+"");
		startActivity(intent);
	}
}
