/*
 * Checks whether the mobile connection is up and goes through an access point whose name contains
 * "wap", ignoring case. The caller supplies the Context, and isWap uses it to fetch the
 * ConnectivityManager on each call.
 */
package com.ixvenor.zcf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络制式判断
 */
public class NetType {
	public static final String TAG_STRING = "NETTYPE";
	private Context mContext;

	public NetType(Context mContext) {
		this.mContext = mContext;
	}

	public boolean isWap() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Any missing piece, whether no mobile network info, no connection or no extra info, falls
		// through to false.
		if (mobNetInfo != null) {
			// 判断当前网络状态是否为连接状态
			if (mobNetInfo.getState() == NetworkInfo.State.CONNECTED
					&& mobNetInfo.getExtraInfo() != null) {
				// 通过getExtraInfo()方法获取当前接入点,返回结果如cmwap表示目前使用cmwap上网
				if (mobNetInfo.getExtraInfo().toLowerCase(java.util.Locale.US).indexOf("wap") >= 0) {
					return true;
				}
			}
		}
		return false;
	}
}
