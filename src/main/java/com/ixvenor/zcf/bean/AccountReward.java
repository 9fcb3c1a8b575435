/*
 * Gson-mapped reward record: each annotation binds a JSON key to a differently named public String
 * field, and keys absent from the JSON leave their fields null.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

public class AccountReward {
	
	@SerializedName("ActivityDetailId")
	public String activityDetailId;//:母活动ID
	
	@SerializedName("ActivityType")
	public String type;//:活动类型
	
	@SerializedName("Descripte")
	public String descripte;//:描述
	
	@SerializedName("UserID")
	public String id;//:用户ID
	
	@SerializedName("Status")
	public String status;//:状态
	
}
