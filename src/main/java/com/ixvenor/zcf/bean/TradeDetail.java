package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * The trade record of a plan (CFOrders/GetTradeRecord).
 */
public class TradeDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private int PayUserCount;
	/** One trade record: the buyer (masked), when, how much. */
	public String UserName, TradeTime;
	public double Amount;
	private float SupportAmount;

	public int getPayUserCount() {
		return PayUserCount;
	}

	public float getSupportAmount() {
		return SupportAmount;
	}
}
