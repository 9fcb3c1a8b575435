package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * A message of GET Users/{user}/Messages.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Id;

	public String getId() {
		return Id;
	}
}
