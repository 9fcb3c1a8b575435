/*
 * Models one selectable filter item and its options, and can be parcelled, cloned or overwritten
 * from another item. The type code rules every method: type 1 tracks each option's isSelected
 * flag, types 2 and 3 treat every option as a key/value entry, and other types point at one option
 * through valueIndex.
 */
package com.ixvenor.zcf.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import com.jalronor.utils.Judge;
import cn.sharesdk.utils.UIHelper;
import com.ixvenor.zcf.AppContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

public class SelectItemBean implements Parcelable, Cloneable
{
	
	public String						key;
	/**
	 * 0单选项 1多选项 2只能多个选项 3可添加文字
	 */
	public String						type		= "0";
	public ArrayList<SelectValueBean>	values		= new ArrayList<SelectValueBean>();
	public int							valueIndex	= 0;
	public String						title;
	
	public SelectItemBean()
	{
	}
	
	
	public SelectItemBean(String title)
	{
		this.title=title;
	}
	
	
	public SelectItemBean(String title, ArrayList<SelectValueBean> values)
	{
		this.title=title;
		this.values=values;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies shallowly, so the options are cloned one by one to keep the clone's
		// isSelected flags separate from this item's.
		SelectItemBean _clone = (SelectItemBean) super.clone();
		
		ArrayList<SelectValueBean> cloneValues=new ArrayList<SelectValueBean>();
		
		if (Judge.ListNotNull(values))
		{
			for (SelectValueBean v : values)
			{
				cloneValues.add((SelectValueBean) v.clone());
			}
			
			_clone.values=cloneValues;
		}
			
			return _clone;
	}
	

	public void copyTo(SelectItemBean b)
	{
		Field[] fields = SelectItemBean.class.getFields();
		for (Field item : fields)
		{
			if (!Modifier.isFinal(item.getModifiers()))
			{
				try
				{
					// Copies each public non-final field from b into this, which leaves out the
					// final CREATOR. values is copied by reference, so both items then share one
					// list.
					item.set(this, item.get(b));
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 清空选择项
	 */
	public void clear()
	{
		// Type 1 keeps its options and only unsets their flags. Every other type just resets the
		// index to zero.
		if("1".equals(type))
		{
			for (SelectValueBean value : values)
			{
				if(value!=null && value.isSelected)
					value.isSelected =false;
			}
		}
		else
		{
			this.valueIndex=0;
		}
	}
	
	public void addData(String... dataStrs)
	{
		// Null or empty input keeps the current options. Otherwise they are replaced, skipping any
		// entry that Judge.StringNotNull rejects.
		if(dataStrs!=null && dataStrs.length>=1)
		{
			this.values.clear();
			for (int i = 0; i < dataStrs.length; i++)
			{
				String data = dataStrs[i];
				if(Judge.StringNotNull(data))
				{
					this.values.add(new SelectValueBean(data));
				}
			}
		}
	}
	
	public static final Creator	CREATOR	= new Creator()
										{
											
											@Override
											public SelectItemBean[] newArray(
													int size)
											{
												return new SelectItemBean[size];
											}
											
											@Override
											public SelectItemBean createFromParcel(
													Parcel source)
											{
												// Reads key, type, title, valueIndex and then
												// values, the same order writeToParcel uses, so both
												// sides must change together.
												SelectItemBean bean = new SelectItemBean();
												bean.key=source.readString();
												bean.type=source.readString();
												bean.title=source.readString();
												bean.valueIndex=source.readInt();
												bean.values=source.readArrayList(getClass().getClassLoader());
												
												return bean;
											}
										};
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	public Map<String, String> getSelectValue(Map<String, String> params)
	{
		// A null map skips all work, and null is returned.
		if(params!=null)
		{
					// Type 2 needs at least one entry. Options map key to msg, a duplicate key
					// keeps the later msg, and an empty map shows a toast and returns null.
					if("2".equals(this.type))
					{
						Map<String, String> map=new ArrayMap<String, String>();
						for (SelectValueBean value : values)
						{
							if(value!=null)
							{
								map.put(value.key, value.msg);
							}
						}
						
						if(Judge.MapNotNull(map))
						{
							params.putAll(map);
						}
						else
						{
							UIHelper.showToast(AppContext.I, "请选择"+title);
							return null;
						}
						
					}
					else if("3".equals(this.type))
					{
						// Type 3 collects the same pairs but accepts having none.
						Map<String, String> map=new ArrayMap<String, String>();
						for (SelectValueBean value : values)
						{
							if(value!=null)
							{
								map.put(value.key, value.msg);
							}
						}
						
						if(Judge.MapNotNull(map))
						{
							params.putAll(map);
						}
					}
					else if("0".equals(this.type) ||"1".equals(this.type))	//单选项或多选项
					{
						// Spaces become commas and the 不限 literal is removed, so selected A and C
						// give A,C. Empty text shows a toast and returns null.
						if(Judge.StringNotNull(getSelectValue()))
							params.put(key, getSelectValue().trim().replace(" ", ",").replace("不限", ""));
						else
						{
							UIHelper.showToast(AppContext.I, "请选择"+title);
							return null;
						}
					}
					else
					{
						params.put(key, getSelectValue().replace("不限", ""));
					}
		}
		return params;
	}


	public void initSelectValue(String key, String value)
	{
			// Types 2 and 3 append a new option. Types 0 and 1 mark every option whose msg equals
			// the trimmed key, leaving valueIndex on the last match. Other types change nothing.
			if("2".equals(this.type) || "3".equals(this.type))
			{
				values.add(new SelectValueBean(value.trim(), "", key.trim()));
			}
			else if("0".equals(this.type) ||"1".equals(this.type))
			{
					for (int i = 0; i < values.size(); i++)
					{
						SelectValueBean selectValueBean = values.get(i);
						if(selectValueBean!=null && key.trim().equals(selectValueBean.msg))
						{
							valueIndex=i;
							selectValueBean.isSelected=true;
						}
					}
			}
	}

	public String getSelectValue()
	{
		// A missing or empty list gives an empty string. Otherwise the chosen msgs are joined with
		// spaces and trimmed; for example, selected A and C give "A C".
		String temp="";
		if(Judge.ListNotNull(values))
		{
			if("1".equals(type))
			{
				for (SelectValueBean value : values)
				{
					temp+=value!=null && value.isSelected ? value.msg+" ":"";
				}
			}
			else if("2".equals(type) || "3".equals(type))
			{
				for (SelectValueBean value : values)
				{
					temp+=value!=null? value.msg+" ":"";
				}
			}
			else
			{
				if(valueIndex < values.size() && valueIndex>=0)
					temp+=values.get(valueIndex).msg;
			}
			return temp.trim();
		}
		return temp;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This write order must match createFromParcel field for field.
		dest.writeString(key);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeInt(valueIndex);
		dest.writeList(values);
	}
}
