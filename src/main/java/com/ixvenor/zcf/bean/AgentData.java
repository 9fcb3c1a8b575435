/*
 * Holds one agent order: its id, plan id, name, a numeric code with its message, the creation
 * time, and a house link with its share title. All fields are private with getters only, so
 * outside code can only read them.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * An agent order of GET Users/{user}/AgentOrders.
 */
public class AgentData implements Serializable {

	private static final long serialVersionUID = 1L;
	private int Id;
	private int PlanId;
	private String Name;
	private int Code;
	private String CodeMessage;
	private String CreateAt;
	private String HouseUrl;
	private String HouseShareTitle;

	public int getId() {
		return Id;
	}

	public int getPlanId() {
		return PlanId;
	}

	public String getName() {
		return Name;
	}

	public int getCode() {
		return Code;
	}

	public String getCodeMessage() {
		return CodeMessage;
	}

	public String getCreateAt() {
		return CreateAt;
	}

	public String getHouseUrl() {
		return HouseUrl;
	}

	public String getHouseShareTitle() {
		return HouseShareTitle;
	}
}
