/*
 * Serializable payment response. Only UPayTN (from UpayTn), PayUrl (from AliPayUrl) and
 * errorMessage carry annotations; the other private fields bind by their own names, so JSON keys
 * must match them exactly, such as Amount or PayExpireMinutes.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Paybean implements Serializable {

	private static final long serialVersionUID = 1L;
    /**
     * Amounts, counts and times are all Strings here, so callers parse them; RemainingTime is text
     * here, while OrderInfo holds it as an int.
     */
    private String Amount;
    private String Count;
    private String CreateAt;
    @SerializedName("UpayTn")
    private String UPayTN;
    private String Id;
    private String Name;
    private String PayExpireMinutes;
    private String PayType;
    @SerializedName("AliPayUrl")
    private String PayUrl;
    private String PayUrlCreateAt;
    private String RemainingTime;
    private String ServerCurrentTime;
    private String Status;
    
    //购买时如果出错 该字段有值
    @SerializedName("ErrorMessage")
    public String errorMessage;
    
	/**
	 * errorMessage has no accessor and is read as a public field, while the rest go through these
	 * getters and setters.
	 */
	public String getUPayTN() {
		return UPayTN;
	}
	public void setUPayTN(String uPayTN) {
		UPayTN = uPayTN;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getCreateAt() {
		return CreateAt;
	}
	public void setCreateAt(String createAt) {
		CreateAt = createAt;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPayExpireMinutes() {
		return PayExpireMinutes;
	}
	public void setPayExpireMinutes(String payExpireMinutes) {
		PayExpireMinutes = payExpireMinutes;
	}
	/**
	 * PayType has no annotation, so it stays null unless the JSON has a PayType key.
	 */
	public String getPayType() {
		return PayType;
	}
	public void setPayType(String payType) {
		PayType = payType;
	}
	/**
	 * Returns the value bound from the AliPayUrl key.
	 */
	public String getPayUrl() {
		return PayUrl;
	}
	public void setPayUrl(String payUrl) {
		PayUrl = payUrl;
	}
	public String getPayUrlCreateAt() {
		return PayUrlCreateAt;
	}
	public void setPayUrlCreateAt(String payUrlCreateAt) {
		PayUrlCreateAt = payUrlCreateAt;
	}
	public String getRemainingTime() {
		return RemainingTime;
	}
	public void setRemainingTime(String remainingTime) {
		RemainingTime = remainingTime;
	}
	public String getServerCurrentTime() {
		return ServerCurrentTime;
	}
	public void setServerCurrentTime(String serverCurrentTime) {
		ServerCurrentTime = serverCurrentTime;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	

}
