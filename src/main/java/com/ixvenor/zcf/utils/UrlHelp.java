/*
 * Builds server URLs for the app's in-app pages, downloads and payment flows, all rooted at
 * AppContext.getBaseUrl(). The info-page constants share one prefix and differ only by the numeric
 * type appended to it. Every constant is fixed when the class is first loaded, so the base URL is
 * read once at that point and later changes to it do not reach these strings. The getter methods
 * append their arguments to the query string exactly as given, without any escaping.
 */
package com.ixvenor.zcf.utils;

import com.ixvenor.zcf.AppContext;

public class UrlHelp {
	public static final String testUrl = "http://www.baidu.com";

	/**
	 * Shared info-page prefix ending in "type=", so appending a number completes the query.
	 */
	private static final String MENU = AppContext.getBaseUrl() + "/mobile/info/InfoDetail?type=";

	/**
	 * Each constant appends its type number as decimal text, e.g. MENU+3 ends in "type=3".
	 */
	public static final String ABOUT_US = MENU+3;
	public static final String YHXZ = MENU+7;
	public static final String MMZ_XSZY = MENU+13;
	public static final String MMZ_FWNR = MENU+9;
	public static final String MMZ_FWLC = MENU+10;
	public static final String MMZ_JYLC = MENU+11;
	public static final String MMZ_HELP = MENU+14;
	public static final String MMZ_GHDB = MENU+12;
	public static final String CQ_HELP = MENU+13;
	public static final String CQ_LC = MENU+27;
	public static final String MMZ_BUY_HOUSE_LC = MENU+25;
	public static final String MMZ_SELL_HOUSE_LC = MENU+26;
	public static final String MMZ_SYBZ = MENU+23;
	public static final String CQ_FKCS = MENU+28;
	public static final String JIFEN_RULE = MENU+29;
	
	//更新地址
	public static final String UPLOAD_FILES_AGENT = AppContext.getBaseUrl() + "/upload_files/client.apk";
	
	//理财奖励活动-帮助
	public static final String InvestmentPromotions_Help = AppContext.getBaseUrl() + "/Areas/Mobile/htmls/Activity1.html";
	
	//更换银行卡帮助
	public static final String Change_Bank_Help = AppContext.getBaseUrl() + "/Mobile/BankCard.html";

	//钱慢付开户、充值、提现、支付
	private static final String QMF_REGISTER = AppContext.getBaseUrl() + "/Account/AllPayReg";
    private static final String QMF_CHONGZHI = AppContext.getBaseUrl() + "/Account/AllPay";
    private static final String QMF_TIXIAN = AppContext.getBaseUrl() + "/Account/AllPayWithdrawCB";
    private static final String QMF_PAY = AppContext.getBaseUrl() + "/Order/BeginETSPayMobile";
	//通联支付
	private static final String TL_PAY = AppContext.getBaseUrl() + "/Order/BeginETSPayMobile";

	/**
	 * The user name is appended as given; callers must pass a value already safe for a query
	 * string.
	 */
	public static String getQmfRegister(String userName){
		String url = QMF_REGISTER + "?UserName=" + userName;
		return url;
	}

	public static String getQmfChongzhi(String userName, String money){
		// Type=1 is always appended after the amount; money is used as passed, with no formatting.
		String url = QMF_CHONGZHI + "?UserName=" + userName + "&amt=" + money + "&Type=1";
		return url;
	}

	public static String getQmfTixian(String userName, String money){
		String url = QMF_TIXIAN + "?UserName=" + userName + "&amt=" + money + "&Type=1";
		return url;
	}

	public static String getQmfPay(String userName, String orderOutnum){
		String url = QMF_PAY + "?UserName=" + userName + "&OrderOutnum=" + orderOutnum;
		return url;
	}

	public static String getTLPay(String orderOutnum) {
		// Uses the "num" parameter instead of the "OrderOutnum" name used by getQmfPay.
		return TL_PAY + "?num=" + orderOutnum;
	}

	/**
	 * Same form as the info-page constants, for any type number; e.g. 29 gives the same string as
	 * JIFEN_RULE.
	 */
	public static final String getInfoUrl(int mKeyID) {
		return MENU + mKeyID;
	}
}
