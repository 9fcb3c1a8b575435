/*
 * A message's id, title and date, all read-only. The id is a String here, unlike MyMsgBean's int.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * A message of GET Users/{user}/Messages.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Id;
	private String Title;
	private String AddDate;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getAddDate() {
		return AddDate;
	}
}
