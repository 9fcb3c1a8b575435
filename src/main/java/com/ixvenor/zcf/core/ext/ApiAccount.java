/*
 * Reads user profile fields out of a JsonObject keyed by the Users constants, reports whether
 * identity and bank payout details are filled in, and can mask those values with '*' for display.
 * Every method is static and keeps no state; callers pass in the user object each time.
 */
package com.ixvenor.zcf.core.ext;

import android.text.TextUtils;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.StrUtil;

public class ApiAccount {

	/**
	 * These constants are the keys for the JsonObject lookups below.
	 */
	public static enum Users {
		MemberId, AgentId,MessageCount,UnreadMessageCount,LatestApplyId,UnAppraiseAgent, HonorificTitle, NickName, ProfilePhoto, Mobile, Gender,
		Email, Address, Country, Province,City, District, IsDisabled, HasPayed, Status, UserType, IsOnline,
		IsOrder,ShopName, EmergencyContactName,EmergencyRelation, EmergencyContactPhone, InvitationCode,
		IdCardHead,IdCardTail,GroupType,Age,Job,
		AddressCountry,AddressCity,AddressDetail,AddressDistrict,AddressProvince,AddressStreet,
		JobCountry,JobCity,JobDetail,JobDistrict,JobProvince,JobStreet,
		Rank,IsShowEarningsProportion,FunctionType,IsValid,
		IdentityNo, RealName, IsSettingsVirtualPassword, PayAccount, HasPersonalAccount,
		BankCardOwnerName, RewardAccount, RewardAccountBank, RewardAccountName,BankCardCreateArea,
       	Integral,IntegralFrozen,MoneyAvaiable,
	}
	
    public static String getDisplayGender(int iGender) {
		// 1 maps to male, 2 to female, and any other value, including 0 or negative numbers, maps
		// to "保密" (undisclosed).
		return iGender==1 ? "男" : (iGender==2 ? "女" : "保密");
	}
	
	
	/******************************************************
	 * 检查身份证, 银行卡及对应的账户名称是否绑定
	 ******************************************************/
	
	public static boolean isIDCardValid(JsonObject user) {
		// The null fallback means a missing key and an empty string both count as unbound; both
		// the real name and the ID number must be present.
		return !TextUtils.isEmpty(user.optString(Users.RealName, null))
				&& !TextUtils.isEmpty(user.optString(Users.IdentityNo, null));
	}
	
	public static boolean isBankCardValid(JsonObject user) {
		// All three payout fields (bank, account number and account holder name) must be non-empty
		// to count as bound.
		return !TextUtils.isEmpty(user.optString(Users.RewardAccountBank, null))
				&& !TextUtils.isEmpty(user.optString(Users.RewardAccount, null))
				&& !TextUtils.isEmpty(user.optString(Users.RewardAccountName, null));
	}
	
	public static String getRealName(JsonObject user, boolean hiddenFormated) {
		// A missing name yields "" rather than null, so the masking step and the caller always get
		// a string.
		String value = user.optString(Users.RealName, "");
		if(hiddenFormated) {
			// Each field passes its own pair of counts to formatHidden: 1,0 here, 3,4 for the ID
			// number and 4,4 for the bank number.
			value = StrUtil.formatHidden(value, 1, 0, '*');
		}
		return value;
	}
	
	public static String getIdentityNO(JsonObject user, boolean hiddenFormated) {
		String value = user.optString(Users.IdentityNo, "");
		if(hiddenFormated) {
			value = StrUtil.formatHidden(value, 3, 4, '*');
		}
		return value;
	}
	
	public static String getBankNO(JsonObject user, boolean hiddenFormated) {
		String value = user.optString(Users.RewardAccount, "");
		if(hiddenFormated) {
			value = StrUtil.formatHidden(value, 4, 4, '*');
		}
		return value;
	}
	
	public static String getBankType(JsonObject user) {
		// Returns "" when the field is absent; getBankFullName below behaves the same way.
		return user.optString(Users.RewardAccountBank, "");
	}
	
	public static String getBankFullName(JsonObject user) {
		return user.optString(Users.RewardAccountName, "");
	}
	
}
