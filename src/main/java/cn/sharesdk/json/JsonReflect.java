/*
 * Converts between org.json values and JsonObject/JsonArray trees in both directions, recursing
 * through nested objects and arrays and mapping JSONObject.NULL to Java null and back. The
 * JsonObject and JsonArray text constructors call read, and their toString calls toJson;
 * getBeanList hands each array element to Gson instead.
 */
package cn.sharesdk.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Json文本与JsonObject/JsonArray之间的转换
 */
public class JsonReflect {

	/**
	 * 解析Json对象文本, 文本不是Json对象时返回空对象
	 */
	public static JsonObject getJsonObject(String json) {
		return new JsonObject(json);
	}

	/**
	 * 将Json数组的每一项转换为clazz对象, 数组为null时返回空列表
	 */
	public static <T> List<T> getBeanList(JSONArray array, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		Gson gson = new Gson();
		for (int i = 0; array != null && i < array.length(); i++) {
			// String.valueOf turns each element back into JSON text, so a JSONObject element
			// passes its own JSON to Gson.
			list.add(gson.fromJson(String.valueOf(array.opt(i)), clazz));
		}
		return list;
	}

	/**
	 * 将org.json对象的内容复制到JsonObject
	 */
	static void read(JSONObject src, JsonObject dest) {
		Iterator<String> keys = src.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			dest.put(key, fromJson(src.opt(key)));
		}
	}

	/**
	 * 将org.json数组的内容复制到JsonArray
	 */
	@SuppressWarnings("unchecked")
	static void read(JSONArray src, JsonArray dest) {
		for (int i = 0; i < src.length(); i++) {
			dest.add(fromJson(src.opt(i)));
		}
	}

	/**
	 * org.json的值 --> JsonObject/JsonArray/基本值, JSONObject.NULL 变为 null
	 */
	static Object fromJson(Object value) {
		if (value instanceof JSONObject) {
			JsonObject ret = new JsonObject();
			read((JSONObject) value, ret);
			return ret;
		} else if (value instanceof JSONArray) {
			JsonArray ret = new JsonArray();
			read((JSONArray) value, ret);
			return ret;
		}
		return (value == JSONObject.NULL ? null : value);
	}

	/**
	 * JsonObject/JsonArray/基本值 --> org.json的值, null 变为 JSONObject.NULL
	 */
	static Object toJson(Object value) {
		// JsonObject is tested before Collection; a JsonArray, or any other Collection, takes the
		// second branch and becomes a JSONArray element by element.
		if (value instanceof JsonObject) {
			JSONObject ret = new JSONObject();
			for (Map.Entry<String, Object> entry : ((JsonObject) value).entrySet()) {
				try {
					ret.put(entry.getKey(), toJson(entry.getValue()));
				} catch (JSONException e) {
					// NaN或无穷大的数值无法表示为Json, 忽略该项
				}
			}
			return ret;
		} else if (value instanceof Collection) {
			JSONArray ret = new JSONArray();
			for (Object item : (Collection<?>) value) {
				ret.put(toJson(item));
			}
			return ret;
		}
		return (value == null ? JSONObject.NULL : value);
	}
}
