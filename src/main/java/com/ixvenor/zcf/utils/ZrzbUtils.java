package com.ixvenor.zcf.utils;

import android.content.Context;
import android.content.pm.PackageManager;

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
}
