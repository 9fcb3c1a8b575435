/*
 * Announcement with a title, a link and two possible time keys; getTime prefers CreateAt.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;
import com.jalronor.utils.Judge;

public class Announcement {
	
	@SerializedName("Title")
	public String title;
	
	@SerializedName("CreateAt")
	public String time;
	
	@SerializedName("Url")
	public String url;
	
	@SerializedName("AddDate")
	public String time_;

	public String getTime() {
		// Falls back to AddDate when Judge.StringNotNull rejects CreateAt.
		return Judge.StringNotNull(time) ? time : time_;
	}
	
}
