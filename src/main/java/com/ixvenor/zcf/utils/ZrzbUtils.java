package com.ixvenor.zcf.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import android.text.TextUtils;

import cn.sharesdk.utils.IDCard;

import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.core.http.AccessCtrl;

import java.util.regex.Pattern;

/**
 * Input checks and app facts shared by the screens.
 */
public class ZrzbUtils {

	/**
	 * Mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isPhoneNOValid(String phone) {
		return PHONE.matcher(phone).matches();
	}

	public static boolean isMailNOValid(String mail) {
		return MAIL.matcher(mail).matches();
	}

	/**
	 * The installed versionName, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String mName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return mName == null ? "" : mName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isIdentityNOValid(String identityNO) {
		return IDCard.isValidate(identityNO);
	}

	/**
	 * The login token of AccessCtrl ("<token_type> <access_token>") as the older code reads it;
	 * null while logged out.
	 */
	public static OperationResult getOperationResult() {
		String token = AccessCtrl.getToken();
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		int space = token.indexOf(' ');
		return new OperationResult(space < 0 ? "" : token.substring(0, space), token.substring(space + 1));
	}

	/**
	 * The text shown for an error of the older managers: "-1" a timeout, "-2" no connection, a
	 * number an HTTP error, anything else as it is.
	 */
	public static String paserError(String error) {
		if ("-1".equals(error)) {
			return "连接超时，请稍后重试";
		}
		if ("-2".equals(error) || "0".equals(error)) {
			return "网络连接失败，请检查网络设置！";
		}
		if (error != null && error.matches("\\d+")) {
			return "请求失败(" + error + ")";
		}
		return error;
	}

	/**
	 * As paserError(error), but an error listed in maps (e.g. "409") shows the caller's own text.
	 */
	public static String paserError(String error, java.util.Map<String, String> maps) {
		return maps != null && maps.containsKey(error) ? maps.get(error) : paserError(error);
	}
}
