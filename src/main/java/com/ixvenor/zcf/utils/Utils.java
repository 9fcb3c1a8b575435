package com.ixvenor.zcf.utils;

import android.content.Context;
import android.location.LocationManager;
import android.widget.LinearLayout;

import com.ixvenor.zcf.AppPreference;

import cn.sharesdk.view.StarView;

/**
 * Helpers of the older screens.
 */
public class Utils {

	/**
	 * Adds the rank marks of an agent (one per digit 1-5 of rank, as StarView shows them) to the
	 * layout.
	 */
	public static void addRecordImage(LinearLayout layout, String rank, Context context) {
		StarView star = new StarView(context);
		star.updateStar(rank);
		layout.addView(star);
	}

	/**
	 * True when the device can locate: GPS or the network provider is on.
	 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The text with the characters from start to end (exclusive) masked, e.g. ("13800001234", 3, 7,
	 * "*") gives "138****1234"; a shorter text is masked to its end.
	 */
	public static String getHideStr(String text, int start, int end, String mask) {
		if (text == null || text.length() <= start) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.substring(0, start));
		for (int i = start; i < Math.min(end, text.length()); i++) {
			sb.append(mask);
		}
		return sb.append(text.substring(Math.min(end, text.length()))).toString();
	}

	/**
	 * An ID or card number with all but its first and last four characters masked, e.g.
	 * "420106199003071238" gives "4201**********1238"; eight characters or fewer stay as they are.
	 */
	public static String replaceSubString(String text) {
		return text == null || text.length() <= 8 ? text : getHideStr(text, 4, text.length() - 4, "*");
	}

	/**
	 * True when the push service has bound this device: its channel id, which BindManager sends,
	 * is stored.
	 */
	public static boolean hasBind(Context context) {
		return !"".equals(AppPreference.I().getString("channelId", ""));
	}
}
