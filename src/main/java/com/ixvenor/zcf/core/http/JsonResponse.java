/*
 * Turns a raw completion into onSuccess or onFailure: HTTP 200 with IsSuccess true succeeds, and
 * anything else fails with a readable message. A subclass that overrides onCompleted without
 * calling super skips this dispatch.
 */
package com.ixvenor.zcf.core.http;

import android.text.TextUtils;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.json.JsonReflect;

/*******************************************************
 *
 * 对Json格式数据的处理
 *
 *******************************************************/
public class JsonResponse extends cn.sharesdk.net.JsonResponse
{
	
	@Override
	public void onCompleted(int responseCode, String responseText) {
		if (responseCode != 200) {
			JsonObject responseData = JsonReflect.getJsonObject(responseText);
			// For non-200 codes, the server's Message field is used, or the raw body when that
			// field is empty.
			String errorMsg = responseData.optString("Message", null);
			if(TextUtils.isEmpty(errorMsg)) {
				errorMsg = responseText;
			}
			onFailure(responseCode, errorMsg);
		} else {
			JsonObject responseData = JsonReflect.getJsonObject(responseText);
			// IsSuccess defaults to false here, so a 200 body without the flag fails with
			// ErrorMessage or "未知错误".
			if (!responseData.optBoolean("IsSuccess", false)) {
				onFailure(responseCode, responseData.optString(ResponseKey.ErrorMessage, "未知错误"));
			}else {
				onSuccess(responseData);
			}
		}
	}
	
	/**
	 * Empty by default; subclasses override only the outcomes they handle.
	 */
	public void onSuccess(JsonObject responseData)
	{
		
	}
	
	public void onFailure(int httpCode, String errorText)
	{
		
	}
	
}
