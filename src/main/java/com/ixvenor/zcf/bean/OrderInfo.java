/*
 * Gson-mapped, Serializable order record with every field bound to a named JSON key; Name lands in
 * planName and CFPlanStatus in planStatus.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("OrderNum")
	public String orderNum;
	
	@SerializedName("Id")
	public String id;
	
	@SerializedName("CFPlanId")
	public String cFPlanId;
	
	@SerializedName("PayIntegral")
	public int payIntegral;
	
	/**
	 * payMoney, like the other int fields, needs a whole-number JSON value; Gson rejects a
	 * fraction such as 12.5 with JsonSyntaxException, and a missing key leaves 0.
	 */
	@SerializedName("PayMoney")
	public int payMoney;
	
	@SerializedName("AllAmount")
	public int allAmount;
	
	@SerializedName("PayDate")
	public String payDate;
	
	@SerializedName("AliPayUrl")
	public String aliPayUrl;
	
	@SerializedName("ExpectedAnnualizedRate")
	public String expectedAnnualizedRate;
	
	@SerializedName("Days")
	public String days;
	
	@SerializedName("UpayTn")
	public String upayTn;
	
	@SerializedName("Name")
	public String planName;
	
	@SerializedName("PayExpireMinutes")
	public String payExpireMinutes;
	
	@SerializedName("RemainingTime")
	public int remainingTime;

	/**
	 * Times stay as text, so parsing and time-zone handling fall to callers.
	 */
	@SerializedName("PayUrlCreateAt")
	public String payUrlCreateAt;

	@SerializedName("ServerCurrentTime")
	public String serverCurrentTime;
	
	@SerializedName("CreateAt")
	public String createAt;

	@SerializedName("Amount")
	public int amount;
	
	@SerializedName("Count")
	public int count;
	
	@SerializedName("Status")
	public String status;
	
	@SerializedName("CFPlanStatus")
	public String planStatus;

}
