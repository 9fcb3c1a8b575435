/*
 * Holds the name, identity number and reward bank account that are bound from the same JSON keys
 * UserInfo uses. isValid checks that all five values are filled in, and the getFormated methods
 * return masked copies for display. Every field starts as "", so a freshly built instance is not
 * valid.
 */
package com.ixvenor.zcf.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 实名认证信息
 * 
 */
public class UserKeyInfo implements Serializable {

	private static final long	serialVersionUID	= 1L;
	
	@SerializedName("RealName")
	public String				RealName			= "";
	@SerializedName("IdentityNo")
	public String				IdentityNO			= "";
	@SerializedName("RewardAccountBank")
	public String				BankType			= "";
	@SerializedName("RewardAccount")
	public String				BankNO				= "";
	@SerializedName("RewardAccountName")
	public String				BankFullname		= "";
	
	/**
	 * 信息是否填写完整
	 */
	public boolean isValid() {
		// TextUtils.isEmpty treats null and "" alike, so a field that Gson set to null from a JSON
		// null also makes this false.
		return !TextUtils.isEmpty(RealName) && !TextUtils.isEmpty(IdentityNO)
				&& !TextUtils.isEmpty(BankType) && !TextUtils.isEmpty(BankNO)
				&& !TextUtils.isEmpty(BankFullname);
	}
	
	/**
	 * 格式化的真实姓名 例：张*、罗**
	 */
	public String getFormatedRealName() {
		if (RealName != null) {
			// Every character after the first becomes '*'; "ABC" gives "A**". A one-character name
			// is returned unchanged and "" stays "".
			char[] c = RealName.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (i > 0)
					c[i] = '*';
			}
			return new String(c);
		} else {
			return "";
		}
	}
	
	/**
	 * 格式化的身份证号码 例：1234**********5678
	 */
	public String getFormatedIdentityNO() {
		if (IdentityNO != null) {
			char[] c = IdentityNO.toCharArray();
			for (int i = 0; i < c.length; i++) {
				// Keeps indices 0 to 3 and the last four characters; with 18 characters, indices 4
				// to 13 become ten stars, and eight characters or fewer are returned unmasked.
				if (i > 3 && i < c.length - 4)
					c[i] = '*';
			}
			return new String(c);
		} else {
			return "";
		}
	}
	
	/**
	 * 格式化的银行卡号 例：1234**********5678
	 */
	public String getFormatedBankNO() {
		if (BankNO == null) {
			return "";
		}
		// Uses the same keep-first-four, keep-last-four rule as the identity number.
		char[] c = BankNO.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (i > 3 && i < c.length - 4)
				c[i] = '*';
		}
		return new String(c);
	}
}
