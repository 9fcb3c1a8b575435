/*
 * Gson-mapped promotion record. Each camel-case field reads the capitalized JSON key named beside
 * it, for example ActivityImgPath feeds imageUrl and IsActivity feeds the boolean isActivity.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

public class Promotions
{
	@SerializedName("Id")
	public String	id;
	@SerializedName("Name")
	public String	name;
	@SerializedName("Status")
	public String	status;
	@SerializedName("Url")
	public String	url;
	@SerializedName("Descript")
	public String	descript;
	@SerializedName("ActivityImgPath")
	public String	imageUrl;
	@SerializedName("IsActivity")
	public boolean	isActivity;
	
	@SerializedName("BeginDate")
	public String	beginDate;
	
	@SerializedName("StopDate")
	public String	stopDate;
}
