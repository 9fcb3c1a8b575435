/*
 * Gson-mapped discussion entry. Unannotated fields use their own names as JSON keys, and the Logo
 * key fills userImg.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanDiscuss implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int	Count;
	public String	Id, Member, CommentAt, ReplyAt, Content, ReplyContent,Admin;
	public int	Stick;
	
	@SerializedName("Logo")
	public String userImg;
}
