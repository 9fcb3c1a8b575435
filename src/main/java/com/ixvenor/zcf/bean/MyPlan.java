/*
 * Holds a plan order's ids, name, total amount, creation time and status, plus StatusStr, the
 * remaining time and a checked flag. Status and remaining time can change after loading.
 * RemainingTime is public and also has a getter and setter, and all of them touch the same field.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * One of the user's plan orders as GET Users/{user}/CFOrder/GetOrder and Users/{user}/CFOrders list them.
 */
public class MyPlan implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Id;
	private int OrderId;
	private String Name;
	private int AllAmount;
	private String CreateAt;
	private String Status;
	public String StatusStr;
	public long RemainingTime;
	public boolean checked;

	public String getId() {
		return Id;
	}

	public int getOrderId() {
		return OrderId;
	}

	public String getName() {
		return Name;
	}

	public int getAllAmount() {
		return AllAmount;
	}

	public String getCreateAt() {
		return CreateAt;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	public long getRemainingTime() {
		return RemainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.RemainingTime = remainingTime;
	}
}
