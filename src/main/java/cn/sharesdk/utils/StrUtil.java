package cn.sharesdk.utils;

import java.net.NetworkInterface;
import java.security.MessageDigest;

/**
 * String helpers: hashing, hex, masking and lenient number parsing.
 */
public class StrUtil {
	/**
	 * Lower-case hex of the bytes, with the separator between bytes ("" gives plain hex).
	 */
	public static String byte2Hex(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * MD5 of the UTF-8 text as lower-case hex, e.g. "123456" gives
	 * "e10adc3949ba59abbe56e057f20f883e" with separator "".
	 */
	public static String getMd5String(String text, String separator) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return byte2Hex(md.digest(text.getBytes("UTF-8")), separator);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Keeps the first head and last tail characters and replaces each one between with mask,
	 * e.g. ("13812345678", 3, 3, '*') gives "138*****678". Text no longer than head + tail is
	 * returned as it is.
	 */
	public static String formatHidden(String text, int head, int tail, char mask) {
		if (text == null || text.length() <= head + tail) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.substring(0, head));
		for (int i = head; i < text.length() - tail; i++) {
			sb.append(mask);
		}
		return sb.append(text.substring(text.length() - tail)).toString();
	}

	/**
	 * MAC address of the Wi-Fi interface as "aa:bb:cc:dd:ee:ff", or def when there is none.
	 */
	public static String getMacAddress(String def) {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			return mac == null ? def : byte2Hex(mac, ":");
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * The value's text (trimmed) as an int, or def when it is null or not an integer.
	 */
	public static int parseInt(Object value, int def) {
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * The value's text (trimmed) as a double, or def when it is null or not a number.
	 */
	public static double parseDouble(Object value, double def) {
		try {
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
