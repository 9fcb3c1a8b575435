package com.ixvenor.zcf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.net.SSOManager;
import cn.sharesdk.utils.ZorenProperties;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.ixvenor.zcf.module.home.HomeFundActivity;
import com.ixvenor.zcf.module.home.LoginActivity;

public class AppContext extends Application {
	public static boolean isDebug() {
		boolean isDebug = ZorenProperties.getString("persist.run.env", "").equalsIgnoreCase("debug");
		Log.d("AppContextBase", "AppContextBase.isDebug()=" + isDebug);
		return isDebug;
	}
	
	/** Debug log of the older payment code. */
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static String getBaseUrl() {
        return(ZorenProperties.getString("persist.env.host", "http://interface.service.example"));
	}
	
	public static String getAPI() {
		return getBaseUrl() + "/api/";
	}

    public static String getCommonUrl() {
        return getBaseUrl() + "/Mobile/Info/";
    }
	
	/**
	 * How the older screens load pictures: kept in memory and on disk, no placeholder.
	 */
	public static DisplayImageOptions defaultOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * As defaultOptions(), with resId shown while loading, for an empty URL and on failure.
	 */
	public static DisplayImageOptions defaultOptions(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
	}
	
	public static AppContext I;

	/** The update the older launcher found, shown by activity.HomeActivity; null when there is none. */
	public com.ixvenor.zcf.bean.UpdateInfo mUpdateInfo;
	/** The tab activity.HomeActivity shows (the older screens pick it before they return there). */
	private static int homeActivityIndex;
	private static android.app.Activity homeActivity;

	public static int getHomeActivityIndex() {
		return homeActivityIndex;
	}

	public static void setHomeActivityIndex(int index) {
		homeActivityIndex = index;
	}

	public static void setHomeActivity(android.app.Activity activity) {
		homeActivity = activity;
	}
	
	public void onCreate() {
		super.onCreate();
		I = this;
		ShareSDK.initSDK(this);
		// the older screens load pictures through ImageLoader.getInstance() directly
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		SSOManager.setSSOListener(new SSOManager.SSOListener() {
			public void onLogin() {
				Intent mBackIntent = new Intent(AppContext.this, HomeFundActivity.class);
				mBackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				LoginActivity.reLogin(AppContext.this, mBackIntent, null);
			}
		});
	}
	
	public void onTerminate() {
		super.onTerminate();
		SSOManager.setSSOListener(null);
	}

	/**
	 * 删除以key保存的缓存对象(应用私有文件)
	 */
	public boolean delCache(String key) {
		return getFileStreamPath(key).delete();
	}
}
