/*
 * A question's title and Url, both read-only.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * A question of GET Questions.
 */
public class CommonIssue implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Title;
	private String Url;

	public String getTitle() {
		return Title;
	}

	public String getUrl() {
		return Url;
	}
}
