package com.jalronor.base;

/**
 * The app's version name, as GetManifest.GetVersion() read it.
 */
public class ClientInfo {
	public static String VERSION = "";
}
