/*
 * Holds a user's profile, payment, points, reward account and emergency contact data as a
 * Serializable bean filled from JSON by Gson and read through getters and setters. Annotated
 * fields take the JSON key given in @SerializedName. Other fields use their own names as keys
 * under Gson's default naming policy. A key missing from the input leaves the Java default in the
 * field: null, 0, 0.0 or false. hasPersonalAccount and freezIntegral are public and have no
 * accessors, so callers read them directly.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * Keeping this fixed at 1L lets Java serialization restore data written before fields were
	 * added; newly added fields then come back with their defaults instead of the load failing
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * None of the fields from here to Integral is annotated, so each binds to a JSON key spelled
	 * exactly like the field, capital first letter included.
	 */
	private String RealName;
	private int Gender;
	private String Mobile;
	private String PayAccount;
	private String IdentityNo;
	private String Address;
	private String Email;
	/**
	 * Exposed as isIsValid/setIsValid rather than under the field's own name.
	 */
	private boolean IsValid;
	private int Integral;
	/** 是否已支付的标识 */
	private boolean HasPayed;
	/** 是否有个人账户 */
	@SerializedName("HasPersonalAccount")
	public boolean hasPersonalAccount;
	/** 冻结积分 */
	@SerializedName("IntegralFrozen")
	public int freezIntegral;
	/** 可用余额 */
	@SerializedName("MoneyAvaiable")
	private double RemianAmount;
	/**
	 * These three share their JSON keys with UserKeyInfo's BankNO, BankType and BankFullname, so
	 * the same payload can fill either class.
	 */
	private String RewardAccount;
	private String RewardAccountBank;
	private String RewardAccountName;
	/* 未评价人数 */
	private int UnAppraiseAgent;
	/* 头像 */
	private String ProfilePhoto;
	/** 紧急联系人名称 */
	private String EmergencyContactName;
	/** 紧急联系人关系 */
	private String EmergencyRelation;
	/** 紧急联系人电话 */
	private String EmergencyContactPhone;
	/** 消息个数 */
	private int MessageCount;

	public String getEmergencyContactName() {
		return EmergencyContactName;
	}

	public void setEmergencyContactName(String emergencyContactName) {
		EmergencyContactName = emergencyContactName;
	}

	public String getEmergencyRelation() {
		return EmergencyRelation;
	}

	public void setEmergencyRelation(String emergencyRelation) {
		EmergencyRelation = emergencyRelation;
	}

	public String getEmergencyContactPhone() {
		return EmergencyContactPhone;
	}

	public void setEmergencyContactPhone(String emergencyContactPhone) {
		EmergencyContactPhone = emergencyContactPhone;
	}

	public String getRewardAccountName() {
		return RewardAccountName;
	}

	public void setRewardAccountName(String rewardAccountName) {
		RewardAccountName = rewardAccountName;
	}

	public String getProfilePhoto() {
		return ProfilePhoto;
	}

	public void setProfilePhoto(String profilePhoto) {
		ProfilePhoto = profilePhoto;
	}

	public int getUnAppraiseAgent() {
		return UnAppraiseAgent;
	}

	public void setUnAppraiseAgent(int unAppraiseAgent) {
		UnAppraiseAgent = unAppraiseAgent;
	}

	/**
	 * Reads and writes HasPayed even though the accessor name differs from the field.
	 */
	public boolean isIsPay() {
		return HasPayed;
	}

	public void setIsPay(boolean isPay) {
		HasPayed = isPay;
	}

	/**
	 * Returns the amount Gson read from the "MoneyAvaiable" key.
	 */
	public double getRemianAmount() {
		return RemianAmount;
	}

	public void setRemianAmount(double remianAmount) {
		this.RemianAmount = remianAmount;
	}

	public String getRewardAccount() {
		return RewardAccount;
	}

	public void setRewardAccount(String rewardAccount) {
		RewardAccount = rewardAccount;
	}

	public String getRewardAccountBank() {
		return RewardAccountBank;
	}

	public void setRewardAccountBank(String rewardAccountBank) {
		RewardAccountBank = rewardAccountBank;
	}

	public int getMessageCount() {
		return MessageCount;
	}

	/**
	 * The final modifier only stops reassignment inside this method and has no effect on callers.
	 */
	public void setMessageCount(final int messageCount) {
		MessageCount = messageCount;
	}

	public int getIntegral() {
		return Integral;
	}

	public void setIntegral(int integral) {
		Integral = integral;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getPayAccount() {
		return PayAccount;
	}

	public void setPayAccount(String payAccount) {
		PayAccount = payAccount;
	}

	public String getIdentityNo() {
		return IdentityNo;
	}

	public void setIdentityNo(String identityNo) {
		IdentityNo = identityNo;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public boolean isIsValid() {
		return IsValid;
	}

	public void setIsValid(boolean isValid) {
		IsValid = isValid;
	}

}
