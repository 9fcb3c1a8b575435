package com.jalronor.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

/**
 * Null and empty checks of the older screens.
 */
public class Judge {

	/**
	 * True when every string is neither null, empty nor the text "null".
	 */
	public static boolean StringNotNull(String... values) {
		for (String value : values) {
			if (TextUtils.isEmpty(value) || "null".equals(value)) {
				return false;
			}
		}
		return true;
	}

	public static boolean ListNotNull(Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	public static boolean MapNotNull(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}
}
