/*
 * An agent plan's id, name, city, image, summary and remaining time, all read-only. PromotionData
 * extends this class, so a plan's detail carries these same fields.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * An agent plan of GET AgentPlans.
 */
public class Promotion implements Serializable {

	private static final long serialVersionUID = 1L;
	private int Id;
	private String Name;
	private String City;
	private String ImageUrl;
	private String Summary;
	private long RemainingTime;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getCity() {
		return City;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getSummary() {
		return Summary;
	}

	public long getRemainingTime() {
		return RemainingTime;
	}
}
