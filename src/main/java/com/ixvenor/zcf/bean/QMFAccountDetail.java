/*
 * Gson-mapped transaction row: OrgSrcReqDate fills date, TxnType fills name and Amt fills money.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

public class QMFAccountDetail
{
	
	@SerializedName("IsTrue")
	public boolean isTrue;
	
	@SerializedName("OrgSrcReqDate")
	public String date;
	
	@SerializedName("TxnType")
	public String name;
	
	@SerializedName("Amt")
	public double money;
}
