/*
 * Caches server data shared across screens in a static map. User.get returns the cached
 * user-center response while it is younger than two minutes. Otherwise it requests /UsersCenter
 * for the current user and stores a successful reply. reset clears every cached entry.
 */
package com.ixvenor.zcf.core;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.json.JsonReflect;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.UIHelper;

import com.ixvenor.zcf.AppContext;

import java.util.WeakHashMap;

public class SysInterface {

	private static WeakHashMap<String, JsonObject> dataCache = new WeakHashMap<String, JsonObject>();

	public static void reset() {
		dataCache.clear();
	}

	private static JsonObject opt(String key, JsonObject fallback) {
		JsonObject retObj = dataCache.get(key);
		return retObj != null ? retObj : fallback;
	}

	private static void set(String key, JsonObject value) {
		// put on an existing key keeps the old key object, so removing first makes the map hold
		// the key passed in.
		dataCache.remove(key);
		dataCache.put(key, value);
	}

	private static void remove(String key) {
		dataCache.remove(key);
	}

	/**
	 * Servie层回调接口
	 * 
	 */
	public interface Callback {
		void onLoaded(JsonObject data);
	}

	public static class User {
		private static String KEY = User.class.getName();

		public static void reset() {
			SysInterface.remove(KEY);
		}

		public static void get(boolean useCache, final Callback mCallback) {
			if (!useCache) {
				User.reset();
			}
			JsonObject retValue = SysInterface.opt(KEY, null);
			// The age limit is 1000 * 60 * 2 = 120000 ms, measured from the cached object's
			// BaselineTime.
			if (retValue == null
					|| System.currentTimeMillis() - retValue.BaselineTime >= 1000 * 60 * 2) {
				SysInterface.dataCache.remove(KEY);
				com.ixvenor.zcf.core.http.JsonRequest request = new com.ixvenor.zcf.core.http.JsonRequest(
						HttpRequest.Method.GET, "/UsersCenter",
						com.ixvenor.zcf.core.http.JsonRequest.getUser());
				HttpClient.request(request, new com.ixvenor.zcf.core.http.JsonResponse() {
					@Override
					public void onCompleted(int responseCode, String responseText) {
						super.onCompleted(responseCode, responseText);
						if (responseCode == 200 && JsonReflect.getJsonObject(responseText).optBoolean("IsSuccess", true)) {
							SysInterface.set(KEY, JsonReflect.getJsonObject(responseText));
						} else {
							UIHelper.showToast(AppContext.I, "无法获取用户信息");
						}
						// The stale entry was removed before the request, so after a failed
						// request the callback gets an empty JsonObject rather than old data.
						if (mCallback != null) {
							mCallback
									.onLoaded(SysInterface.opt(KEY, new JsonObject()));
						}
					}
				});
			} else {
				if (mCallback != null) {
					mCallback.onLoaded(retValue);
				}
			}
		}

	}

}
