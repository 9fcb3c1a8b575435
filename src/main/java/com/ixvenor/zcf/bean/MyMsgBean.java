/*
 * Holds a message's id, title, date, status, link, text and image, all read through getters.
 * isSelect is the only public, writable field: a selection flag that screens can set directly on
 * the bean.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * A message of GET Users/{user}/GetMessage and Messages/{id}.
 */
public class MyMsgBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int Id;
	private String Title;
	private String AddDate;
	private String Status;
	private String Url;
	private String Content;
	private String Image;
	public boolean isSelect;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getAddDate() {
		return AddDate;
	}

	public String getStatus() {
		return Status;
	}

	public String getUrl() {
		return Url;
	}

	public String getContent() {
		return Content;
	}

	public String getImage() {
		return Image;
	}
}
