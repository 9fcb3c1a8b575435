/*
 * Gson-mapped agent summary. Each lowercase field reads the capitalized JSON key named in its
 * annotation.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

public class SimpleAgentInfo
{
	@SerializedName("Mobile")
	public String mobile;
	@SerializedName("Rank")
	public String rank;
	@SerializedName("Path")
	public String path;
	@SerializedName("Name")
	public String name;
}
