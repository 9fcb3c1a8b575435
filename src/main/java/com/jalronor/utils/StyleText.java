/*
 * Builds styled text by appending to a SpannableStringBuilder, with each add method returning the
 * same instance so calls chain. Plain text, text with size, colour and style spans, and inline
 * images can be mixed; null or empty text is skipped.
 */
package com.jalronor.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

/**
 * 文本拼接扩展工具
 * 
 * @ClassName: StyleText
 */
public class StyleText extends SpannableStringBuilder {
	
	
	
	/** 创建实例 */
	public static StyleText newInstance(){
		return new  StyleText();
	}
	
	/**
	 * 追加文本
	 *@param text 内容
	 *@return
	 */
	public StyleText addText(String text){
		// TextUtils.isEmpty covers both null and "".
		if (!TextUtils.isEmpty(text))
			super.append(text);
		return this;
	}
	
	
	/**
	 * @Description: 拼接带样式的文本
	 * @param text - 需要添加的文本
	 * @return
	 */
	public  StyleText addStyleText(String text,int mTextStyle,float mTextSize,int mTextColor) {
		
		if (!TextUtils.isEmpty(text)){
			SpannableString styleString = new SpannableString(text);
		    // The size is in pixels and truncated, so 14.7 becomes 14; all three spans cover the
		    // whole piece and are exclusive, so later text does not inherit them.
		    styleString.setSpan(new AbsoluteSizeSpan((int) mTextSize), 0, styleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    styleString.setSpan(new ForegroundColorSpan(mTextColor), 0, styleString.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    styleString.setSpan(new StyleSpan(mTextStyle), 0, styleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
		    super.append(styleString);
		}
		return this;
	}
	
	
	
	
	/**
	 * 
	 * @Description: 拼接图片
	 * @param mContext - 上下文
	 * @param resid -图片对应的ID
	 * @return
	 */
	public  StyleText addImage(Context mContext,int resid) {	
		// Negative ids are skipped.
		if(resid>=0){
			// A one-character placeholder that the image span draws over, aligned to the text
			// baseline.
			SpannableString styleString = new SpannableString("#");
			styleString.setSpan(new ImageSpan(mContext, resid, ImageSpan.ALIGN_BASELINE), 0, styleString.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
			super.append(styleString);
		}
		return this;
	}
	
	

}
