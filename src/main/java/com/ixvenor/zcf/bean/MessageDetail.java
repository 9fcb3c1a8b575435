package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * A message's detail.
 */
public class MessageDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Title;
	private String Content;
	private String AddDate;
	private String Image;

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getAddDate() {
		return AddDate;
	}

	public String getImage() {
		return Image;
	}
}
