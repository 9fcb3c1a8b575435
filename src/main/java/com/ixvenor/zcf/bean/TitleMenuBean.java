/*
 * Bundles an image resource id, a label and a click listener, all supplied together through the
 * constructor.
 */
package com.ixvenor.zcf.bean;

import android.view.View;

/**
 * 标题栏，右侧按钮的实体类
 */
public class TitleMenuBean
{
	public View.OnClickListener	click;
	public int imgId;
	public String title;
	
	public TitleMenuBean(int imgId, String title, View.OnClickListener click)
	{
		this.imgId = imgId;
		this.title = title;
		this.click = click;
	}
}
