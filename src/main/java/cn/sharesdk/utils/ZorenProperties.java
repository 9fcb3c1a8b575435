package cn.sharesdk.utils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so it is reached by
 * reflection). A property that is unset or empty gives the default.
 */
public class ZorenProperties {
	public static String getString(String key, String def) {
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
