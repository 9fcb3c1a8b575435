/*
 * Turns the code and text from HttpClient into onSuccess or onFailure calls that subclasses
 * override, parsing the body with JsonReflect. Failures carry the body's ErrorMessage or a message
 * chosen by getErrorMsg.
 */
package cn.sharesdk.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.json.JsonReflect;

/**
 * 处理服务端返回的Json数据
 */
public class JsonResponse implements HttpResponse {

	/**
	 * 响应数据的键
	 */
	public static enum ResponseKey {
		IsSuccess, ErrorMessage, Data, Datas
	}

	/**
	 * 非200 --> onFailure; IsSuccess为false --> onFailure(ErrorMessage); 否则 --> onSuccess
	 */
	@Override
	public void onCompleted(int responseCode, String responseText) {
		if (responseCode != 200) {
			onFailure(responseCode, getErrorMsg(responseCode, responseText));
			return;
		}
		JsonObject responseData = getJsonObject(responseText);
		// A missing or non-boolean IsSuccess counts as false, so a 200 reply without it is
		// reported as a failure.
		if (!responseData.optBoolean(ResponseKey.IsSuccess, false)) {
			onFailure(responseCode, responseData.optString(ResponseKey.ErrorMessage, "未知错误"));
		} else {
			onSuccess(responseData);
		}
	}

	public void onSuccess(JsonObject responseData) {
	}

	public void onFailure(int httpCode, String errorText) {
	}

	/**
	 * 错误信息: 响应数据中的Message, 没有时为响应文本
	 */
	public String getErrorMsg(int responseCode, String responseText) {
		// HttpClient's code -1 carries plain text, which parses to an empty object, so that text
		// becomes the message; an empty body with code 500 gives the fixed text ending in (500).
		String errorMsg = getJsonObject(responseText).optString("Message", null);
		if (TextUtils.isEmpty(errorMsg)) {
			errorMsg = responseText;
		}
		return (TextUtils.isEmpty(errorMsg) ? "请求失败(" + responseCode + ")" : errorMsg);
	}

	public JsonObject getJsonObject(String responseText) {
		return JsonReflect.getJsonObject(responseText);
	}

	/**
	 * Json对象转换为clazz对象
	 */
	public <T> T getBean(JsonObject responseData, Class<T> clazz) {
		return new Gson().fromJson(responseData.toString(), clazz);
	}
}
