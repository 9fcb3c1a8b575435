// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out one stand-in Platform per
// platform name. Sharing keeps what it was asked to share and answers through the listener as a
// completed share; nothing leaves the device.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	/**
	 * The stand-in needs no set-up (no keys, no network).
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * The platforms the stand-in offers, in the order of the app's share sheets (Moments, Sina Weibo,
	 * Tencent Weibo, then the others).
	 */
	private static final String[] CONFIGURED = { "WechatMoments", "SinaWeibo", "TencentWeibo", "Wechat", "QQ", "ShortMessage" };

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform[] getPlatformList() {
		Platform[] list = new Platform[CONFIGURED.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = getPlatform(CONFIGURED[i]);
		}
		return list;
	}

	/**
	 * Nothing to release.
	 */
	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(name);
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
