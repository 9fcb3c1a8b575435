/*
 * Serializable record of one points entry. Id, Integral, OperationType, OperationIntegral and Mark
 * have getters and setters. CreateTime, CreateDate, InComeIntegral, ComsumeIntegral and Addtion
 * have only getters, so they get values only through reflection-based filling such as
 * deserialization.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

public class AccountDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	private int Id;
	private int Integral;
	private String OperationType;
	private int OperationIntegral;
	private String Mark;
	/**
	 * CreateTime is kept as text, unlike the numeric CreateDate.
	 */
	private String CreateTime;
	/** The older points detail list: time in seconds, points in and out, and what for. */
	private long CreateDate;
	/**
	 * Both values stay 0 when the source omits them.
	 */
	private int InComeIntegral, ComsumeIntegral;
	private String Addtion;

	public long getCreateDate() {
		return CreateDate;
	}

	public int getInComeIntegral() {
		return InComeIntegral;
	}

	public int getComsumeIntegral() {
		return ComsumeIntegral;
	}

	public String getAddtion() {
		return Addtion;
	}
	
	public String getCreateTime() {
		return CreateTime;
	}

	public String getMark() {
		return Mark;
	}
	public void setMark(String mark) {
		Mark = mark;
	}
	public String getOperationType() {
		return OperationType;
	}
	public void setOperationType(String operationType) {
		OperationType = operationType;
	}
	public int getOperationIntegral() {
		return OperationIntegral;
	}
	public void setOperationIntegral(int operationIntegral) {
		OperationIntegral = operationIntegral;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getIntegral() {
		return Integral;
	}
	public void setIntegral(int integral) {
		Integral = integral;
	}
	
	
}
