/*
 * Copies the installed package's version name into the shared ClientInfo.VERSION, and sets an
 * empty string when the package cannot be found.
 */
package com.jalronor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalronor.base.ClientInfo;

/**
 * Reads the app's manifest facts into ClientInfo.
 */
public class GetManifest {
	private final Context context;

	public GetManifest(Context context) {
		this.context = context;
	}

	public void GetVersion() {
		try {
			ClientInfo.VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ClientInfo.VERSION = "";
		}
	}
}
