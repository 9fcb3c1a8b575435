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

	public static synchronized Platform getPlatform(String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform();
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
