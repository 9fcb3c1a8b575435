/*
 * Gson-mapped plan summary. The annotated public fields take the named JSON keys, while the
 * private fields are filled by reflection under their exact capitalized names and read through the
 * accessors. Any field missing from the JSON keeps its Java default of zero, false or null.
 */
package com.ixvenor.zcf.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlanMsgTop implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	
	@SerializedName("CommentCount")
	public int	commentCount;
	
	@SerializedName("DistanceStartTime")
	public long	distanceStartTime;
	
	@SerializedName("OrderCount")
	public int	orderCount;
	
	@SerializedName("PlanNoticeCount")
	public int	planNoticeCount;
	
	private long	TimeRemaining;
	private String	BeginAt, EndAt;
	
	private float	AnnualYield;
	private int	Days;
	private String	DetailUrl;
	
	private String	Status;
	private int	Id;
	private String	Title;
	
	private int	Percentage;	// 百分比
	
	private int	RemainCount;	// 剩
	
	private double	UnitPrice;
	
	@SerializedName("AttendeesCount")
	public int	attendeesCount;	//关注总数
	
	/**
	 * adList stays null, not empty, when the JSON has no AdList key, so check it before iterating.
	 */
	@SerializedName("AdList")
	public List<String> adList;

	public String getDistanceStartTime()
	{
		return BeginAt;
	}
	
	public void setDistanceStartTime(String distanceStartTime)
	{
		BeginAt = distanceStartTime;
	}
	
	public String getEndAt()
	{
		return EndAt;
	}
	
	public void setEndAt(String endAt)
	{
		EndAt = endAt;
	}
	
	public float getAnnualYield()
	{
		return AnnualYield;
	}
	
	public void setAnnualYield(float annualYield)
	{
		AnnualYield = annualYield;
	}
	
	public int getDays()
	{
		return Days;
	}
	
	public void setDays(int days)
	{
		Days = days;
	}
	
	public String getDetailUrl()
	{
		return DetailUrl;
	}
	
	public void setDetailUrl(String detailUrl)
	{
		DetailUrl = detailUrl;
	}
	
	public String getStatus()
	{
		return Status;
	}
	
	public void setStatus(String status)
	{
		Status = status;
	}
	
	public int getId()
	{
		return Id;
	}
	
	public void setId(int id)
	{
		Id = id;
	}
	
	public String getTitle()
	{
		return Title;
	}
	
	public void setTitle(String title)
	{
		Title = title;
	}
	
	public int getPercentage()
	{
		return Percentage;
	}
	
	public void setPercentage(int percentage)
	{
		Percentage = percentage;
	}
	
	/**
	 * UnitPrice has no setter, so only Gson fills it. The getter narrows the parsed double to int
	 * and drops any fraction, so 12.75 reads as 12.
	 */
	public int getUnitPrice()
	{
		return (int) UnitPrice;
	}
	
	public int getRemainCount()
	{
		return RemainCount;
	}
	
	public void setRemainCount(int remainCount)
	{
		RemainCount = remainCount;
	}
	
	public long getTimeRemaining()
	{
		return TimeRemaining;
	}
	
	public void setTimeRemaining(long timeRemaining)
	{
		TimeRemaining = timeRemaining;
	}
	
}
