/*
 * Sends the user's real name, identity number and payout bank details to Users/UpdateUser as a PUT
 * that carries the user. Both constructors go through doInit, which builds the form fields.
 */
package com.ixvenor.zcf.reader;

import com.ixvenor.zcf.bean.UserKeyInfo;

import java.util.HashMap;

public class UserKeyInfoReader extends ReaderBase {

	@Override
	public boolean hasUser() {
		return true;
	}

	@Override
	public Method getMethod() {
		return Method.PUT;
	}
	
	public UserKeyInfoReader(UserKeyInfo mUserKeyInfo) {
		super("Users", "UpdateUser");
		doInit(mUserKeyInfo, false);
	}
	
	public UserKeyInfoReader(UserKeyInfo mUserKeyInfo, boolean isFirst) {
		super("Users", "UpdateUser");
		doInit(mUserKeyInfo, isFirst);
	}
	
	public void doInit(UserKeyInfo mUserKeyInfo, boolean isFirst){
		HashMap<String, String> h = new HashMap<String, String>();
		// FunctionType is "2" when isFirst is true and "1" otherwise, so the one-argument
		// constructor always sends "1".
		h.put("FunctionType", (isFirst?"2":"1"));
		h.put("RealName", mUserKeyInfo.RealName); //名字
		h.put("IdentityNo", mUserKeyInfo.IdentityNO); //身份证
		h.put("RewardAccountBank", mUserKeyInfo.BankType); //银行类型
		h.put("RewardAccount", mUserKeyInfo.BankNO); //银行卡
		h.put("RewardAccountName", mUserKeyInfo.BankFullname);//开户行
		
		init(h);
	}
	
}
