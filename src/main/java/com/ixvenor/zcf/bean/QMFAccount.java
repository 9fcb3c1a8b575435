/*
 * Gson-mapped account balance summary. Each double takes the capitalized key in its annotation,
 * and a missing key leaves the value at 0.0.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 全名付账户信息
 */
public class QMFAccount implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	
	@SerializedName("Bal")
	public double				bal;			//我的余额总资产
	
	@SerializedName("FrzBal")
	public double				frzBal;			//冻结总额
	
	@SerializedName("AvailableBal")
	public double				availableBal;	//可用余额
	
	@SerializedName("DrawBal")
	public double				drawBal;		//提现总额
}
