/*
 * Pairs a display label with a JSON object describing the chosen option. As a CharSequence it
 * reads as its label, so it can be shown directly as text. Equality against a String or JSONObject
 * compares serialized JSON text rather than the label.
 */
package com.jalronor.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionItem implements CharSequence	
{
	public String mLable = "";					// 期望显示的文字
	private JSONObject mValue = null;	// 用来代表选中项的数据

	public OptionItem(String lable, String objectHolder)
	{
		try {
			mLable = lable;
			// If objectHolder is not valid JSON, the value falls back to an empty object.
			mValue = new JSONObject(objectHolder);
		} catch (JSONException e) {
			mValue = new JSONObject();
		}
	}

	public String optString(String key, String defaultValue) {
		String ret = mValue.optString(key, defaultValue);
		return ret == JSONObject.NULL ? defaultValue : ret;
	}

	public int optInt(String key, int defaultValue) {
		return mValue.optInt(key, defaultValue);
	}

	@Override
	public String toString()
	{
		return mLable == null ? "" : mLable;
	}

	@Override
	public int length()
	{
		return toString().length();
	}

	@Override
	public char charAt(int index)
	{
		return toString().charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end)
	{
		return toString().subSequence(start, end);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		try {
			if(o instanceof String && mValue != null) {
				ret = new JSONObject((String) o).toString().equals(mValue.toString());
			} else if (o instanceof JSONObject && mValue != null) {
				ret = ((JSONObject)o).toString().equals(mValue.toString());
			} else {
				ret = super.equals(o);
			}
		} catch (Exception e) {
			// When the string cannot be parsed as JSON, the comparison falls back to Object
			// identity.
			ret = super.equals(o);
		}
		return ret;
	}
}
