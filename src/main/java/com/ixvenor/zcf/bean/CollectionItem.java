/*
 * Serializable entry pairing an Id with a PlanDetail; PlanDetail is Serializable too, so the whole
 * item can be serialized.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

public class CollectionItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private int Id;
	private PlanDetail CFPlan;
	public PlanDetail getCFPlan() {
		return CFPlan;
	}
	public void setCFPlan(PlanDetail cFPlan) {
		CFPlan = cFPlan;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	
}
