/*
 * Groups three enums of plan field names: Summary, Detail and Home. They overlap in fields such as
 * AnnualYield and UnitPrice, and only Detail adds counts, an ad list and the LTR fields.
 */
package com.ixvenor.zcf.module.plan;

public class ApiPlan {
	
	public enum Summary{
		Id, Name, ImageUrl, TotalAmount, RemainingTime, Percentage,
		AnnualYield, Days, UnitPrice, Status, Cash, EndAt, CompletedAt, StartTime, PlanType
	}
	
	public enum Detail{
		Id, Title, TimeRemaining, EndAt, Status, Days,
		UnitPrice, RemainCount, AnnualYield, AttendeesCount, Percentage, DetailUrl,
		PlanNoticeCount, DistanceStartTime, OrderCount, CommentCount, AdList,
        IsARJX, IsLTR, LTRName, LTRRate, LTRMoney, LTRId
	}
	
	public enum Home{
		Name, ImageUrl, TotalAmount, RemainingTime, Percentage, AnnualYield, Days, UnitPrice, Status, Cash
	}
	
	
	
}
