/*
 * A list of parsed JSON values whose elements come from JsonReflect, so nested objects and arrays
 * arrive as JsonObject and JsonArray. The opt getters return a fallback instead of throwing on a
 * bad index or a wrong type. Text output and Java serialization both go through
 * JsonReflect.toJson, and deserialization parses that text again.
 */
package cn.sharesdk.json;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Json数组, 元素为 JsonObject / JsonArray / 字串 / 数值 / 布尔 / null.
 * 可作为任意元素类型的List传递.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class JsonArray extends ArrayList {
	private static final long serialVersionUID = 1L;

	public JsonArray() {
	}

	public JsonArray(Collection<?> list) {
		super(list);
	}

	/**
	 * 解析Json文本, 文本不是Json数组时为空数组
	 */
	public JsonArray(String json) {
		try {
			JsonReflect.read(new JSONArray(json), this);
		} catch (Exception e) {
			// 非Json数组文本
		}
	}

	// Any index outside 0..size()-1, including -1, yields null, which the callers turn into their
	// fallback.
	private Object opt(int index) {
		return (index >= 0 && index < size() ? get(index) : null);
	}

	public String optString(int index, String fallback) {
		Object value = opt(index);
		return (value == null ? fallback : value.toString());
	}

	public JsonObject optJsonObject(int index, JsonObject fallback) {
		Object value = opt(index);
		return (value instanceof JsonObject ? (JsonObject) value : fallback);
	}

	public JsonArray optJsonArray(int index, JsonArray fallback) {
		Object value = opt(index);
		return (value instanceof JsonArray ? (JsonArray) value : fallback);
	}

	/**
	 * 取出各个对象元素中指定字段的值
	 */
	public JsonArray optFiledValues(Enum<?> key) {
		JsonArray ret = new JsonArray();
		for (Object item : this) {
			if (item instanceof JsonObject) {
				// An object without the key still adds null, so the result has one entry per
				// object element, e.g. [{A:1},"x",{}] gives [1, null].
				ret.add(((JsonObject) item).get(key.name()));
			}
		}
		return ret;
	}

	/**
	 * 以Json格式连接各元素, 字串带引号
	 */
	public String join(String separator) {
		try {
			return ((JSONArray) JsonReflect.toJson(this)).join(separator);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Json文本
	 */
	@Override
	public String toString() {
		return JsonReflect.toJson(this).toString();
	}

	/**
	 * 元素不一定可序列化, 以Json文本的形式序列化
	 */
	private Object writeReplace() {
		// Only the JSON text is stored, and readResolve parses it into a new JsonArray, so nested
		// values come back as JsonObject, JsonArray or plain values.
		return new JsonText(toString());
	}

	private static class JsonText implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String json;

		JsonText(String json) {
			this.json = json;
		}

		private Object readResolve() {
			return new JsonArray(json);
		}
	}
}
