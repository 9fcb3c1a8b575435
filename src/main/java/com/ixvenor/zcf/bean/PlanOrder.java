/*
 * Gson-mapped payment order for a plan, kept as a plain getter/setter bean that is also
 * Serializable. Two fields take renamed JSON keys: UpayTn feeds UPayTN and AliPayUrl feeds PayUrl.
 * Every other private field is read under its exact capitalized name.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanOrder implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as field
	 * changes stay compatible.
	 */
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * The Java name differs from the JSON key only in letter case. Gson matches keys
	 * case-sensitively, so the annotation is needed.
	 */
	@SerializedName("UpayTn")
	private String				UPayTN;
	
	public String getUPayTN()
	{
		return UPayTN;
	}
	
	public void setUPayTN(String uPayTN)
	{
		UPayTN = uPayTN;
	}
	
	/**
	 * Because a no-arg constructor exists, Gson creates instances by calling it.
	 */
	public PlanOrder()
	{
	}
	
	private String	Id;
	private String	Name;
	private int	Count;
	private double	Amount;
	private String	CreateAt;
	private String	Status;
	
	private int	RemainingTime, ServerCurrentTime;
	
	private int	PayExpireMinutes;
	
	private int	PayUrlCreateAt;
	
	private int	CFPlanId;
	
	/**
	 * This field is filled from the AliPayUrl key, so renaming the Java field does not change
	 * which JSON key is read.
	 */
	@SerializedName("AliPayUrl")
	private String	PayUrl;
	
	private String	PayType;
	
	public String getId()
	{
		return Id;
	}
	
	public void setId(String id)
	{
		Id = id;
	}
	
	public String getName()
	{
		return Name;
	}
	
	public void setName(String name)
	{
		Name = name;
	}
	
	public int getCount()
	{
		return Count;
	}
	
	public void setCount(int count)
	{
		Count = count;
	}
	
	public double getAmount()
	{
		return Amount;
	}
	
	public void setAmount(double amount)
	{
		Amount = amount;
	}
	
	public String getCreateAt()
	{
		return CreateAt;
	}
	
	public void setCreateAt(String createAt)
	{
		CreateAt = createAt;
	}
	
	public String getStatus()
	{
		return Status;
	}
	
	public void setStatus(String status)
	{
		Status = status;
	}
	
	public int getRemainingTime()
	{
		return RemainingTime;
	}
	
	public void setRemainingTime(int remainingTime)
	{
		RemainingTime = remainingTime;
	}
	
	public int getServerCurrentTime()
	{
		return ServerCurrentTime;
	}
	
	public void setServerCurrentTime(int serverCurrentTime)
	{
		ServerCurrentTime = serverCurrentTime;
	}
	
	public int getPayExpireMinutes()
	{
		return PayExpireMinutes;
	}
	
	public void setPayExpireMinutes(int payExpireMinutes)
	{
		PayExpireMinutes = payExpireMinutes;
	}
	
	public int getPayUrlCreateAt()
	{
		return PayUrlCreateAt;
	}
	
	public void setPayUrlCreateAt(int payUrlCreateAt)
	{
		PayUrlCreateAt = payUrlCreateAt;
	}
	
	public int getCFPlanId()
	{
		return CFPlanId;
	}
	
	public void setCFPlanId(int cFPlanId)
	{
		CFPlanId = cFPlanId;
	}
	
	public String getPayUrl()
	{
		return PayUrl;
	}
	
	public void setPayUrl(String payUrl)
	{
		PayUrl = payUrl;
	}
	
	public String getPayType()
	{
		return PayType;
	}
	
	public void setPayType(String payType)
	{
		PayType = payType;
	}
	
}
