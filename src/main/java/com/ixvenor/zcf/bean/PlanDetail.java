/*
 * Serializable plan record with public fields and a countdown derived from the server's remaining
 * seconds and the device's elapsed-time clock. getRealRemainingTime subtracts the time passed
 * since the object was built; getPlanFinishTime adds the remaining time to the server's clock
 * value.
 */
package com.ixvenor.zcf.bean;

import android.os.SystemClock;

import java.io.Serializable;

public class PlanDetail implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int Id;
	public String RewardType;
	public String Name;
	public String SecurityType;
	public String ImageUrl;
	public String DetailUrl;
	
	public String StartTime;//产品预售时间
	public String CompletedAt;//满标时间
	
	public int Cash;
	public float TotalAmount;//存入金额
	public int TotalNumber;
	public float SupportAmount;
	public int TotalCount;//募集需求
	public int RemainCount;//剩余需求
	public String discussCount;
	
	public String Status;
	
	public int Percentage;
	public long RemainingTime;//倒计时 以秒为单位
	public long ServerCurrentTime;
	
	/**
	 * Taken when the object is constructed; Java deserialization restores the stored value instead
	 * of reading the clock again.
	 */
	public long LocalCurrentTime = SystemClock.elapsedRealtime();
	
	public float AnnualYield;
	public float UnitPrice;//单元价格
	public int Days;
	
	public long getRealRemainingTime(){
		// Returns milliseconds left: with RemainingTime 60 and 5000 ms elapsed since construction
		// it returns 55000. Once more than 60 s have passed the result goes negative, and a
		// RemainingTime of 0 or less gives 0.
		if (RemainingTime > 0) {
			return LocalCurrentTime - SystemClock.elapsedRealtime()
					+ RemainingTime * 1000;
		}else {
			return 0 * 1000;
		}
	}
	
	public long getPlanFinishTime(){
		// With ServerCurrentTime 1000000 and RemainingTime 30 this gives 1030000; the seconds are
		// scaled by 1000.
		return ServerCurrentTime + RemainingTime * 1000;
	}
	
	/**
	 * The fields are public, so these deprecated getters are optional; getRemainingTime and
	 * getStartTime are the only undeprecated getters.
	 */
	@Deprecated
	public int getId() {
		return Id;
	}

	@Deprecated
	public String getRewardType() {
		return RewardType;
	}

	@Deprecated
	public String getName() {
		return Name;
	}

	@Deprecated
	public String getSecurityType() {
		return SecurityType;
	}

	@Deprecated
	public String getImageUrl() {
		return ImageUrl;
	}

	@Deprecated
	public float getTotalAmount() {
		return TotalAmount;
	}

	@Deprecated
	public float getSupportAmount() {
		return SupportAmount;
	}

	@Deprecated
	public int getTotalCount() {
		return TotalCount;
	}

	@Deprecated
	public int getTotalNumber() {
		return TotalNumber;
	}

	@Deprecated
	public int getRemainCount() {
		return RemainCount;
	}

	public long getRemainingTime() {
		return RemainingTime;
	}

	@Deprecated
	public float getUnitPrice() {
		return UnitPrice;
	}

	@Deprecated
	public long getServerCurrentTime() {
		return ServerCurrentTime;
	}

	@Deprecated
	public float getAnnualYield() {
		return AnnualYield;
	}

	@Deprecated
	public String getStatus() {
		return Status;
	}

	@Deprecated
	public int getDays() {
		return Days;
	}

	@Deprecated
	public int getPercentage() {
		return Percentage;
	}

	@Deprecated
	public String getDetailUrl() {
		return DetailUrl;
	}

	@Deprecated
	public int getCash() {
		return Cash;
	}

	@Deprecated
	public String getDiscussCount() {
		return discussCount;
	}

	@Deprecated
	public void setId(int id) {
		Id = id;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}
}
