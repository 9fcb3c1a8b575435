/*
 * The user's name, gender and profile photo as read-only fields. Gender is kept as a String.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * The name, gender and photo of GET Users/{user}/NameAndPhoto.
 */
public class NameAndPhoto implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Name;
	private String Gender;
	private String ProfilePhoto;

	public String getName() {
		return Name;
	}

	public String getGender() {
		return Gender;
	}

	public String getProfilePhoto() {
		return ProfilePhoto;
	}
}
