/*
 * Serializable holder for an account's points count (int) and remaining amount (double), with
 * plain getters and setters.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

public class Account implements Serializable {

	private static final long serialVersionUID = 1L;
	private int Integral;
	private double RemianAmount;
	public int getIntegral() {
		return Integral;
	}
	public void setIntegral(int integral) {
		Integral = integral;
	}
	public double getRemianAmount() {
		return RemianAmount;
	}
	public void setRemianAmount(double remianAmount) {
		RemianAmount = remianAmount;
	}
	
}
