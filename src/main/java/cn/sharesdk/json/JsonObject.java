/*
 * A string-keyed map holding values parsed by JsonReflect, with typed getters that also accept an
 * enum and use its name as the key. Each getter reads the raw value and converts it leniently,
 * falling back when the key is missing, null or of another type. JSON text comes from
 * JsonReflect.toJson. Parceling writes that text plus BaselineTime, and the CREATOR reads them
 * back in the same order.
 */
package cn.sharesdk.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Json对象, 键保持插入顺序.
 * 键可以是字串, 也可以是枚举(使用枚举名作为键).
 */
public class JsonObject extends ParcelMap<String, Object> {

	/**
	 * 对象创建(解析)的时间, 毫秒. 服务端返回的剩余秒数以此为基准
	 */
	public long BaselineTime = System.currentTimeMillis();

	public JsonObject() {
	}

	/**
	 * 解析Json文本, 文本不是Json对象时为空对象
	 */
	public JsonObject(String json) {
		try {
			JsonReflect.read(new JSONObject(json), this);
		} catch (Exception e) {
			// 非Json对象文本
		}
	}

	public Object put(Enum<?> key, Object value) {
		return put(key.name(), value);
	}

	/**
	 * True both for a missing key and for a JSON null, since fromJson stores JSON null as null.
	 */
	public boolean isNull(String key) {
		return get(key) == null;
	}

	public String optString(String key, String fallback) {
		Object value = get(key);
		return (value == null ? fallback : value.toString());
	}

	public String optString(Enum<?> key, String fallback) {
		return optString(key.name(), fallback);
	}

	public boolean optBoolean(String key, boolean fallback) {
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Strings count only as "true" or "false" in any case, e.g. "TRUE" gives true while "1" or
		// "yes" gives the fallback.
		if (value != null && ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString()))) {
			return Boolean.parseBoolean(value.toString());
		}
		return fallback;
	}

	public boolean optBoolean(Enum<?> key, boolean fallback) {
		return optBoolean(key.name(), fallback);
	}

	public int optInt(String key, int fallback) {
		Number value = optNumber(key);
		return (value == null ? fallback : value.intValue());
	}

	public int optInt(Enum<?> key, int fallback) {
		return optInt(key.name(), fallback);
	}

	public long optLong(String key, long fallback) {
		Number value = optNumber(key);
		return (value == null ? fallback : value.longValue());
	}

	public long optLong(Enum<?> key, long fallback) {
		return optLong(key.name(), fallback);
	}

	public double optDouble(String key, double fallback) {
		Number value = optNumber(key);
		return (value == null ? fallback : value.doubleValue());
	}

	public double optDouble(Enum<?> key, double fallback) {
		return optDouble(key.name(), fallback);
	}

	/**
	 * 数值或数字字串, 其它返回null
	 */
	private Number optNumber(String key) {
		Object value = get(key);
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value != null) {
			try {
				// Strings are trimmed and parsed as doubles, e.g. " 3.9 " gives 3.9, which optInt
				// truncates to 3; a Boolean or non-numeric text reaches the catch and gives null.
				return Double.valueOf(value.toString().trim());
			} catch (NumberFormatException e) {
				// 非数字
			}
		}
		return null;
	}

	public JsonObject optJsonObject(String key, JsonObject fallback) {
		Object value = get(key);
		return (value instanceof JsonObject ? (JsonObject) value : fallback);
	}

	public JsonObject optJsonObject(Enum<?> key, JsonObject fallback) {
		return optJsonObject(key.name(), fallback);
	}

	public JsonArray optJsonArray(String key, JsonArray fallback) {
		Object value = get(key);
		return (value instanceof JsonArray ? (JsonArray) value : fallback);
	}

	public JsonArray optJsonArray(Enum<?> key, JsonArray fallback) {
		return optJsonArray(key.name(), fallback);
	}

	/**
	 * 将字串值按分隔符拆分, 值为空时返回空数组
	 */
	public String[] optSplitArray(String key, String separator) {
		// TextUtils.split treats the separator as a regular expression, so a separator such as "|"
		// or "." must be escaped.
		return TextUtils.split(optString(key, ""), separator);
	}

	public String[] optSplitArray(Enum<?> key, String separator) {
		return optSplitArray(key.name(), separator);
	}

	/**
	 * Json文本
	 */
	@Override
	public String toString() {
		return JsonReflect.toJson(this).toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, text then time, must match the read order in createFromParcel.
		dest.writeString(JsonReflect.toJson(this).toString());
		dest.writeLong(BaselineTime);
	}

	public static final Parcelable.Creator<JsonObject> CREATOR = new Parcelable.Creator<JsonObject>() {
		@Override
		public JsonObject createFromParcel(Parcel source) {
			JsonObject ret = new JsonObject(source.readString());
			// Parsing set BaselineTime to the moment of unparceling, so the parceled value is put
			// back to keep remaining-second counts based on the first parse.
			ret.BaselineTime = source.readLong();
			return ret;
		}

		@Override
		public JsonObject[] newArray(int size) {
			return new JsonObject[size];
		}
	};
}
