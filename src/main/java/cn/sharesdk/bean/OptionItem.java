package cn.sharesdk.bean;

import cn.sharesdk.json.JsonObject;

/**
 * A choice for lists and pickers: a JsonObject with the shown text under LABLE and the chosen
 * value under VALUE. As a CharSequence it reads as its label, so adapters and TextViews show
 * the label.
 */
public class OptionItem extends JsonObject implements CharSequence {
	public enum FieldKey {
		LABLE, VALUE
	}

	/**
	 * A null value leaves VALUE unset.
	 */
	public OptionItem(String lable, Object value) {
		put(FieldKey.LABLE, lable);
		if (value != null) {
			put(FieldKey.VALUE, value);
		}
	}

	/**
	 * An option whose fields come from a JSON object text, e.g. "{BeginValue:60,EndValue:90}".
	 */
	public static OptionItem create(String lable, String json) {
		OptionItem item = new OptionItem(lable, null);
		item.putAll(new JsonObject(json));
		return item;
	}

	@Override
	public String toString() {
		return optString(FieldKey.LABLE, "");
	}

	@Override
	public int length() {
		return toString().length();
	}

	@Override
	public char charAt(int index) {
		return toString().charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return toString().subSequence(start, end);
	}
}
