/*
 * Holds login state. The account and password live in mCache and are persisted as JSON under
 * "zcf.access.cache" through AppData, while the token (mToken) is kept only in memory. login posts
 * a password grant to /token and, on HTTP 200, stores the credentials (persisting them only if
 * asked) and builds the token. isLogin depends only on the token, so after a process restart the
 * user counts as logged out even if credentials were saved. logout posts to /UsersCenter/LogOut
 * and clears everything only when that succeeds.
 */
package com.ixvenor.zcf.core.http;

import android.text.TextUtils;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.json.JsonReflect;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.AppData;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.utils.UIHelper;

/*******************************************************
 *
 * 账号信息
 *
 *******************************************************/
public class AccessCtrl  {
	
	private static JsonObject mCache = null;
	
	private static String mToken = null;
	
	
	public static enum Key {
		User, Password
	}
	
	public static String get(Key mKey) {
		if(mCache == null) {
			// The cache is loaded lazily on first access and reused until reset sets it back to
			// null.
			mCache = new JsonObject(AppData.getString("zcf.access.cache", ""));
		}
		return mCache.optString(mKey, "");
	}
	
	//修改账号信息缓冲(老版本的AppPreference也写在这里)
	public static void put(Key mKey, String value) {
		get(mKey);
		mCache.put(mKey, value);
		// Every put rewrites the whole JSON string in storage.
		AppData.putString("zcf.access.cache", mCache.toString());
	}
	
	public static String getToken() {
		// Never returns null, so callers such as the Authorization header always get a string.
		return (TextUtils.isEmpty(mToken) ? "" : mToken);
	}
	
	
	public static String getUser() {
		return get(Key.User);
	}
	
	public static String getPassword() {
		return get(Key.Password);
	}
	
	
	//是否登陆
	public static boolean isLogin() {
		return !(TextUtils.isEmpty(getToken()));
	}
	
	//重置用户信息缓冲
	public static void reset(boolean clearCache) {
		// Credentials are reloaded from storage on the next get; with clearCache false, the
		// persisted credentials survive the reset.
		mCache = null;
		mToken = null;
		SysInterface.reset();
		if(clearCache) {
			AppData.putString("zcf.access.cache", "{}");
		}
	}
	
	
	
	public static interface LoginResponse {
		public void onCompleted(boolean isSuccess, String respMsg);
	}
	
	
	public static void login(final String mAccount, final String mPassword, final boolean mSaveUserInfo, final LoginResponse callback) {
		//检查参数
		if(isLogin()) {
			// callback is invoked here without a null check, unlike in logout.
			callback.onCompleted(true, "已登陆！");
			return;
		}
		if(TextUtils.isEmpty(mAccount)) {
			callback.onCompleted(false, "用户名不能为空！");
			return;
		}
		if(TextUtils.isEmpty(mPassword)) {
			callback.onCompleted(false, "密码不能为空！");
			return;
		}
		
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/token");
		request.setFormField("grant_type", "password");
		request.setFormField("username", mAccount);
		request.setFormField("password", mPassword);
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				// The dialog is dismissed on every response, whether the login succeeded or
				// failed.
				UIHelper.dismissDialog();
				JsonObject responseData = JsonReflect.getJsonObject(responseText);
				switch(responseCode) {
				// Only the HTTP code decides the outcome here. Because this override does not call
				// super, onSuccess and onFailure never run, and the body's IsSuccess is ignored.
				case 200:
					//登陆成功
					SysInterface.reset();
					
					mCache = new JsonObject();
					mCache.put(AccessCtrl.Key.User, mAccount);
					mCache.put(AccessCtrl.Key.Password, mPassword);
					// With mSaveUserInfo false, the credentials stay in memory but storage gets
					// "{}".
					AppData.putString("zcf.access.cache", (mSaveUserInfo ? mCache.toString() : "{}"));

		         	// token_type "bearer" and access_token "abc" give "bearer abc". If both are
		         	// missing the token is "", so isLogin stays false.
		         	mToken = ((responseData.optString("token_type","").trim()+" "+responseData.optString("access_token","").trim()).trim());
					callback.onCompleted(true, "登录成功");
            		break;
				default:
					//登陆失败
					String errorMsg = responseData.optString("error_description", "");
					// Uses the server's error_description, or "登录失败" when it is empty.
					callback.onCompleted(false, (TextUtils.isEmpty(errorMsg) ? "登录失败" : errorMsg));
					break;
				}
			}
		});
	}
	
	
	
	/******************************************************
	 * 退出登陆
	 ******************************************************/
	public static void logout(final LoginResponse callback) {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/UsersCenter/LogOut");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onFailure(int httpCode, String errorText) {
				// A failed logout leaves the token, the cache and the saved credentials untouched.
				super.onFailure(httpCode, errorText);
				if(callback != null) {
					callback.onCompleted(false, errorText);
				}
			}
			@Override
			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				// onSuccess runs only for HTTP 200 with IsSuccess true, and only then is state
				// cleared.
				AccessCtrl.reset(true);
				if(callback != null) {
					callback.onCompleted(true, "退出成功");
				}
				
			}
		});
	}
	
	
	
}
