package com.ixvenor.zcf.bean;

/**
 * An agent plan's detail of GET AgentPlans/{id}: the plan and its page.
 */
public class PromotionData extends Promotion {

	private static final long serialVersionUID = 1L;
	private String Url;

	public String getUrl() {
		return Url;
	}
}
