/*
 * An advert's title, image address and link. Title and image have setters; the link is read-only.
 * The fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * An advert of GET Ads.
 */
public class Ads implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Title;
	private String ImageUrl;
	private String Url;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.ImageUrl = imageUrl;
	}

	public String getUrl() {
		return Url;
	}
}
