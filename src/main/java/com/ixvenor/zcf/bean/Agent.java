/*
 * Holds an agent's identifiers, name, phone, rank and distance, the three float ratings, the shop
 * name and the photo. Among the private fields, only the distance can change after creation; the
 * public fields can be set directly.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * An agent (broker) as the NearBy and Comment/AgentDetails endpoints list them.
 */
public class Agent implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String agentId;
	public String customerId;
	private String RealName;
	private String Mobile;
	private String Rank;
	private String Distance;
	public String dateTime;
	public int hasAppraise;
	public float professionalRank;
	public float serviceAudit;
	public float upDoorSpeed;
	public String shopsName;
	public String userImg;

	public String getRealName() {
		return RealName;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getRank() {
		return Rank;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		this.Distance = distance;
	}
}
