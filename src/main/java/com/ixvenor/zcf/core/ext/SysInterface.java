/*
 * Caches server-fetched JSON objects in a static map keyed by string. User stores the /UsersCenter
 * profile under its class name and serves it for two minutes before fetching again. Results reach
 * callers through Callback, either immediately from the cache or after the request completes.
 * AccessCtrl.reset clears the whole map.
 */
package com.ixvenor.zcf.core.ext;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.json.JsonReflect;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.UIHelper;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;

import java.util.WeakHashMap;

public class SysInterface 
{
	
	private static WeakHashMap<String, JsonObject> dataCache = new WeakHashMap<String, JsonObject>();
	
	
	// 重置用户信息缓冲
	public static void reset() {
		dataCache.clear();
	}
	
	private static JsonObject opt(String key, JsonObject fallback) {
		JsonObject retObj = dataCache.get(key);
		// Returns the fallback when no entry exists for the key.
		return (retObj!=null ? retObj : fallback);
	}
	
	private static void set(String key, JsonObject value) {
		// Removing first makes the map store the given key object instead of keeping an earlier
		// equal one.
		dataCache.remove(key);
		dataCache.put(key, value);
	}
	
	private static void remove(String key) {
		dataCache.remove(key);
	}
	
	
	/****************************************************************
	 * 账号信息
	 ****************************************************************/
	public static class User {
		
		private static String KEY = User.class.getName();
		
		public static void reset() {
			SysInterface.remove(KEY);
		}
		
		public static void get(boolean useCache, final Callback mCallback) {
			if(!useCache) {
				reset();
			}
			
			//从缓存获取
			JsonObject retValue = opt(KEY, null);
			// An entry less than 120000 ms (2*60*1000) older than its BaselineTime is returned
			// without a request.
			if(retValue != null && System.currentTimeMillis()-retValue.BaselineTime < 2*60*1000L) {
				if(mCallback != null) {
					mCallback.onLoaded(retValue);
				}
				return;
			}
			
			//请求服务器
			dataCache.remove(KEY);
			JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/UsersCenter", JsonRequest.getUser());
			HttpClient.request(request, new JsonResponse() {
				@Override
				public void onCompleted(int responseCode, String responseText) {
					super.onCompleted(responseCode, responseText);
					// IsSuccess defaults to true here, so a 200 body that lacks the flag is still
					// cached.
					if(responseCode == 200 && JsonReflect.getJsonObject(responseText).optBoolean("IsSuccess", true)) {
						SysInterface.set(User.KEY, JsonReflect.getJsonObject(responseText));
					}else {
						UIHelper.showToast(AppContext.I, "无法获取用户信息");
					}
					if(mCallback != null) {
		         		// On failure the callback gets a new empty JsonObject, never null.
		         		mCallback.onLoaded(SysInterface.opt(User.KEY, new JsonObject()));
		        	}
				}
			});
		}
	}
	
	
	
	public interface Callback {
		public void onLoaded(JsonObject data);
	}
}
