/*
 * A card view that summarizes one equity-transfer listing from a JSON object. setData reads the
 * status code to pick a theme color. That color styles the status badge and the large numbers for
 * annual yield, remaining days and total amount. Each number is shown large with a smaller unit
 * and a caption line below. The discount ratio and the amount still waiting to transfer follow as
 * plain text.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.R;

public class EquityBuyView extends FrameLayout{
	private static String TAG = EquityBuyView.class.getSimpleName();
	private final SystemDisplay sd = SystemDisplay.getInstance(null);
	private ViewBinder mBinder = new ViewBinder(this);	
	
	public EquityBuyView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.trade_summary_item_1, this);
	}
	
	public void setData(JsonObject mData){
		// A null argument becomes an empty object, so every field shows its default text.
		if(mData == null){
			mData = new JsonObject();
		}
		
		// 标题
		mBinder.getView(R.id.tv0_0, TextView.class).setText(mData.optString(Key.Title, ""));
		
		// 转让状态
		TextView viewStatus = (TextView)mBinder.getView(R.id.tv0_1);
		// Status 2 gives a red theme with a visible badge. Status 4 or 8 gives a dark theme with a
		// visible badge. Any other value, including a missing status (-1), gives the dark theme
		// and hides the badge.
		int iTradeStatus = mData.optInt(Key.Status, -1);
		int colorTheme;
		if(iTradeStatus == 2){
			colorTheme = 0xffe6022e;
			viewStatus.setVisibility(View.VISIBLE);
			viewStatus.setText("转让中");
		}else if(iTradeStatus == 4 || iTradeStatus == 8){
			colorTheme = 0xff2c2c2c;
			viewStatus.setVisibility(View.VISIBLE);
			viewStatus.setText("转让中");
			viewStatus.setText("已结束");
		}else{
			colorTheme = 0xff2c2c2c;
			viewStatus.setVisibility(View.GONE);
			viewStatus.setText("---");
		}
		GradientDrawable d = new GradientDrawable();
		// Adding 0.5 before the int cast rounds the stroke to the nearest pixel: density 2.75
		// gives 3.
		d.setStroke((int)(sd.density + 0.5), colorTheme);
		d.setColor(Color.TRANSPARENT);
		d.setCornerRadius((int)(5 * sd.density));
		viewStatus.setBackgroundDrawable(d);
		viewStatus.setTextColor(colorTheme);
		
		// 原标年化显示
		String[] parts = mData.optString(Key.AnnualYield, "---").replace("+浮动", "######+浮动").split("######");
		if(parts.length >= 2){
			mBinder.getView(R.id.tv1_0, TextView.class).setText(
					new TextSpanBuilder().append(parts[0], Typeface.BOLD, 1.2f, colorTheme, 0).
				 						  append(parts[1], Typeface.BOLD, 0.8f, colorTheme, 0).
				 						  append("\n原标年化")
			);
		}else if(parts.length >= 1){
			mBinder.getView(R.id.tv1_0, TextView.class).setText(
					new TextSpanBuilder().append(parts[0], Typeface.BOLD, 1.2f, colorTheme, 0).
				 						  append("\n原标年化")
			);
		}
		
		// 剩余天数
		String mSurplusDays = mData.optString(Key.SurplusDays, "---").replace("天", "");
		mBinder.getView(R.id.tv1_1, TextView.class).setText(
				new TextSpanBuilder().append(mSurplusDays, Typeface.BOLD, 1.2f, colorTheme, 0).
									  append("天", Typeface.BOLD, 0.8f, colorTheme, 0).
									  append("\n剩余天数")
		);
		
		// 转让总金额
		String mTotalAmount = mData.optString(Key.TotalAmount, "---").replace("元", "");
		mBinder.getView(R.id.tv1_2, TextView.class).setText(
				new TextSpanBuilder().append(mTotalAmount, Typeface.BOLD, 1.2f, colorTheme, 0).
									  append("元", Typeface.BOLD, 0.8f, colorTheme, 0).
									  append("\n转让总金额")
		);
		
		// 折让比例
		mBinder.getView(R.id.tv2_0, TextView.class).setText("折让比例：" + mData.optString(Key.Percentage, "-"));
		// 待转金额
		mBinder.getView(R.id.tv2_1, TextView.class).setText("待转金额：" + mData.optString(Key.WaitAmount, "-"));
		
	}
	
	/**
	 * The constant names are passed directly to the JsonObject opt methods as the field keys.
	 */
	public static enum Key{
		Id,
		Title,
		Status,
		AnnualYield, 
		SurplusDays, 
		TotalAmount, 
		Percentage, 
		WaitAmount
	}
}
