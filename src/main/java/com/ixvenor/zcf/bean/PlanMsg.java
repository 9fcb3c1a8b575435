/*
 * A notice's title and creation time; PlanDataAdapter shows the time with its T replaced by a
 * space.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * A notice row of CfPlans/CfHouseInfo/{id} (Datas).
 */
public class PlanMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Title;
	private String CreateAt;

	public String getTitle() {
		return Title;
	}

	public String getCreateAt() {
		return CreateAt;
	}
}
