/*
 * Persists small settings in one private SharedPreferences file named "AppData", opened lazily
 * from the running AppContext. Each typed getter and putter first calls checkValid(): until
 * AppContext.I is set, getters return the caller's default and putters return false. Writes use
 * commit(), so each put blocks until it is written and returns whether it succeeded.
 * upgradeVersionData() wipes every stored value whenever the stored data version differs from the
 * one passed in.
 */
package com.ixvenor.zcf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppData {
	private static final String TAG = AppData.class.getSimpleName();
	
	/**
	 * Null until the first checkValid() call that finds AppContext.I set; after that it is reused
	 * for the life of the process.
	 */
	private static SharedPreferences pref;
	
	/**
	 * Opens the preferences on first use and reports whether they are usable; it stays false while
	 * AppContext.I is null, so nothing is cached before the Application has run onCreate().
	 */
	private static boolean checkValid() {
		if (pref == null) {
			if (AppContext.I != null) {
				pref = AppContext.I.getSharedPreferences("AppData", Context.MODE_PRIVATE);
			}
		}
		return (pref != null ? true : false);
	}
	
	@Deprecated
	public static SharedPreferences getPreferences() {
	        if(!checkValid())
	            return null;
		return pref;
	}
	
	public static boolean putBoolean(String key, boolean value) {
            if(!checkValid())
                return false;
		return pref.edit().putBoolean(key, value).commit();
	}
	
	public static boolean getBoolean(String key, boolean defValue) {
            if(!checkValid())
                return defValue;
		return pref.getBoolean(key, defValue);
	}
	
	public static boolean putInt(String key, int value) {
            if(!checkValid())
                return false;
		return pref.edit().putInt(key, value).commit();
	}
	
	public static int getInt(String key, int defValue) {
            if(!checkValid())
                return defValue;
		return pref.getInt(key, defValue);
	}
	
	public static boolean putLong(String key, long value) {
            if(!checkValid())
                return false;
		return pref.edit().putLong(key, value).commit();
	}
	
	public static long getLong(String key, long defValue) {
            if(!checkValid())
                return defValue;
		return pref.getLong(key, defValue);
	}
	
	public static boolean putFloat(String key, float value) {
            if(!checkValid())
                return false;
		return pref.edit().putFloat(key, value).commit();
	}
	
	public static float getFloat(String key, float defValue) {
            if(!checkValid())
                return defValue;
		return pref.getFloat(key, defValue);
	}
	
	public static boolean putString(String key, String value) {
            if(!checkValid())
                return false;
		return pref.edit().putString(key, value).commit();
	}
	
	public static String getString(String key, String defValue) {
            if(!checkValid())
                return defValue;
		return pref.getString(key, defValue);
	}
	
	public static boolean clear() {
            if(!checkValid())
                return false;
		return pref.edit().clear().commit();
	}
	
	private static final String USER_VERSION_KEY = "zoren.zcf.user.version";
	
	public static boolean upgradeVersionData(int version) {
		Log.d(TAG, "[VersionData]: Start to upgrade version data[" + version + "]!");
                if(!checkValid()) {
                    Log.d(TAG, "[VersionData]: Fail to upgrade! Because check invaild !");
                    return false;
                }
		// A missing key reads as 0, so on a first run any non-zero version takes the clear branch,
		// while version 0 leaves the store as it is.
		int oldVersion = getInt(USER_VERSION_KEY, 0);
		if (oldVersion != version) {
			// Clear and version write go in one commit, e.g. stored 3 with version 4 removes every
			// key, then stores 4 under USER_VERSION_KEY.
			boolean rst = pref.edit().clear().putInt(USER_VERSION_KEY, version).commit();
			Log.d(TAG, "[VersionData]: Upgrade version data finished[" + oldVersion + "->" + version + "]!");
			return rst;
		}
		Log.d(TAG, "[VersionData]: No need to upgrade version data!");
		return true;
	}
}
