/*
 * Serializable house listing whose public fields are read directly; Proportion, Price, Total and
 * MarketPrice are floats, and most of the rest is text.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

public class HouseSummary implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int Id;
	public String Title;
	public String Location;
	public String Address;
	public float Proportion;
	public float Price;
	public float Total;
	public String HousePhoto;
	public String Feature;
	public String TypeName;
	public String HouseType;
	public String SellType;
	public String LayoutFormat;
	public String Decorate;
	public float MarketPrice;
	public String DetailUrl;
	
	//撮合特有字段
	public int SaleStatus = 0;
	/**
	 * isSelected starts false and, like SaleStatus, has an initial value that the other fields
	 * lack.
	 */
	public boolean isSelected = false;
	
}
