package com.ixvenor.zcf.bean;

/**
 * A label and its value, one row of a plan's detail group.
 */
public class SimpleStringBean {
	public String key;
	public String value;

	public SimpleStringBean(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
