/*
 * Serializable holder for one bank card's number, owner name, owner identity number, bank name,
 * card area and full bank name. Each is a plain string read and written through its own getter and
 * setter, with no checks or conversion.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

public class BankCard implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable only while this value and the field layout
	 * are left unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 卡号
	 */
	private String Number;
	/**
	 * 姓名
	 */
	private String OwnerName;
	/**
	 * 身份证号码
	 */
	private String OwnerIdentityNO;
	/**
	 * 银行名称
	 */
	private String BankName;
	/**
	 * 卡的区域
	 */
	private String CreateArea;
	/**
	 * 完整银行名称
	 */
	private String CreateBankFullName;
	
	/**
	 * Leaves every field null until its setter is called.
	 */
	public BankCard() {
		super();
	}
	
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		this.Number = number;
	}
	public String getOwnerName() {
		return OwnerName;
	}
	public void setOwnerName(String ownerName) {
		this.OwnerName = ownerName;
	}
	public String getOwnerIdentityNO() {
		return OwnerIdentityNO;
	}
	public void setOwnerIdentityNO(String ownerIdentityNO) {
		this.OwnerIdentityNO = ownerIdentityNO;
	}
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		this.BankName = bankName;
	}
	public String getCreateArea() {
		return CreateArea;
	}
	public void setCreateArea(String createArea) {
		CreateArea = createArea;
	}
	public String getCreateBankFullName() {
		return CreateBankFullName;
	}
	public void setCreateBankFullName(String createBankFullName) {
		CreateBankFullName = createBankFullName;
	}
	
}
