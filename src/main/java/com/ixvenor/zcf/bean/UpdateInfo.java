/*
 * Gson-mapped update notice. Version, description, download link and a force-update flag are read
 * under their exact names, and the activity fields come from renamed keys.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
	
	
	private String			Description;
	/**
	 * IsForceUpdate reads the JSON key of the same name; Gson maps fields directly and ignores the
	 * accessor names.
	 */
	private boolean			IsForceUpdate;
	private String			VersionNO;
	private String			Download;
	
	
	/**活动页面*/
	@SerializedName("Url")
	private String ImageUrl;
	
	/**活动名称*/
	@SerializedName("ActivityName")
	public String activityName;
	
	
	/**
	 * Returns the value Gson read from the Url key, since the field's annotation renames it.
	 */
	public String	getImageUrl()
	{
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl)
	{
		ImageUrl = imageUrl;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public boolean isIsForceUpdate() {
		return IsForceUpdate;
	}

	public void setIsForceUpdate(boolean isForceUpdate) {
		IsForceUpdate = isForceUpdate;
	}

	public String getVersionNO() {
		return VersionNO;
	}

	public void setVersionNO(String versionNO) {
		VersionNO = versionNO;
	}

	public String getDownload() {
		return Download;
	}

	public void setDownload(String download) {
		Download = download;
	}
	
	

}
