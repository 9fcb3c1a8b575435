package com.jalronor.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import cn.sharesdk.bean.OptionItem;
import cn.sharesdk.utils.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the older screens.
 */
public class Utils {
	/**
	 * Where the older screens save files for the user.
	 */
	public static final String CACHE_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/zcf";

	public static Bundle getBundle(String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}

	/**
	 * Lower-case MD5 hex of the text.
	 */
	public static String md5(String text) {
		return StrUtil.getMd5String(text, "").toLowerCase();
	}

	/**
	 * The names of the banks a card can be bound to.
	 */
	public static List<String> getbankList() {
		List<String> names = new ArrayList<String>();
		for (OptionItem item : cn.sharesdk.utils.Utils.getBankListWithIcon()) {
			names.add(item.toString());
		}
		return names;
	}

	/**
	 * Writes the bytes to dir/name, making the folder when needed; failures are only logged.
	 */
	public static void writeFileToSD(Context context, String name, String dir, byte[] data) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
