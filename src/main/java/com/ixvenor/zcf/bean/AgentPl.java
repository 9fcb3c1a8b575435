/*
 * Gson-mapped review entry; isExpandable has no annotation, starts false, and is not bound to any
 * annotated key.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

public class AgentPl {

	@SerializedName("AppraiseContent")
	public String appraiseContent;// 评论内容
	
	@SerializedName("AppraiseDateTime")
	public String appraiseDateTime;// 评论时间
	
	@SerializedName("AppraiseName")
	public String appraiseName;// 评论姓名
	
	@SerializedName("AppraisePhoto")
	public String appraisePhoto;// 评论头像
	
	public boolean isExpandable = false;

}
