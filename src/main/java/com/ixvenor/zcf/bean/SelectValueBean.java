/*
 * One option of a selectable item: display text in msg, an optional id and key, and a selection
 * flag. It is Gson-mapped from the Name, Id and Key keys, parcelled field by field, and cloned
 * shallowly.
 */
package com.ixvenor.zcf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SelectValueBean implements Parcelable, Cloneable
{
	
	/**
	 * This flag has no SerializedName, so Gson reads it from an isSelected key. It defaults to
	 * false.
	 */
	public boolean	isSelected	= false;
	
	@SerializedName("Name")
	public String	msg;
	
	@SerializedName("Id")
	public String	id;
	
	@SerializedName("Key")
	public String	key;
	
	
	public SelectValueBean()
	{
		
	}
	
	public SelectValueBean(String value)
	{
		this.msg=value;
	}
	
	public SelectValueBean(String value, String id)
	{
		this.msg=value;
		this.id = id;
	}
	
	public SelectValueBean(String value, String id, String key)
	{
		this.msg=value;
		this.id = id;
		this.key = key;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// A shallow copy is enough here because every field is a String or a boolean.
		return super.clone();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(msg);
		dest.writeString(id);
		dest.writeString(key);
		// The flag is written as a one-element boolean array, and createFromParcel reads it back
		// into an array of the same size.
		dest.writeBooleanArray(new boolean[]{isSelected});
	}
	
	public static final Creator	CREATOR	= new Creator()
										{
											
											@Override
											public SelectValueBean[] newArray(
													int size)
											{
												return new SelectValueBean[size];
											}
											
											@Override
											public SelectValueBean createFromParcel(
													Parcel source)
											{
												SelectValueBean bean = new SelectValueBean();
												// Reads msg, id, key and then the flag, matching
												// writeToParcel's order.
												bean.msg=source.readString();
												bean.id=source.readString();
												bean.key=source.readString();
												
												boolean[] s =new boolean[1];
												source.readBooleanArray(s);
												bean.isSelected=s[0];
												
												return bean;
											}
										};
}
