/*
 * Holds one plan together with its detail rows and a comment list. setPlanDetail turns the plan
 * into ordered label/value text pairs. planDiscussList starts empty and no method here changes it.
 */
package com.ixvenor.zcf.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PlanDetailGroup
{
	public PlanDetail	planDetail;
	public List<SimpleStringBean>	planDetailList;
	public List<PlanDiscuss>	planDiscussList;
	
	/**
	 * Both lists start empty rather than null, so they can be iterated before setPlanDetail runs.
	 */
	public PlanDetailGroup()
	{
		planDetailList = new ArrayList<SimpleStringBean>();
		planDiscussList = new ArrayList<PlanDiscuss>();
	}

	
	public void setPlanDetail(PlanDetail s)
	{
		// A null plan is ignored, which keeps the previous plan and rows. Otherwise the list is
		// cleared first, so repeated calls rebuild the eleven rows instead of appending to them.
		if (s != null)
		{
			planDetail = s;
			planDetailList.clear();
			
			// The (int) casts drop any fraction before the unit text is appended, so 99.9 shows as
			// 99.
			planDetailList.add(new SimpleStringBean("已凑钱数:", (int) s.getSupportAmount() + "元"));
			planDetailList.add(new SimpleStringBean("需凑钱数:", (int) s.getTotalAmount() + "元"));
			// The deadline is server time plus remaining time, in seconds, scaled to milliseconds:
			// 1,000,000 + 3,600 gives 1,003,600,000 ms.
			long currentMillisecond = (s.getServerCurrentTime() + s.getRemainingTime()) * 1000L;
			// SimpleDateFormat formats in the device's default time zone, so the shown deadline
			// depends on that setting.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
			planDetailList.add(new SimpleStringBean("截止时间:", sdf.format(currentMillisecond) + ""));
			planDetailList.add(new SimpleStringBean("剩余时间:",  "倒计时"));
			planDetailList.add(new SimpleStringBean("回报期限:", s.getDays()+ "天"));
			planDetailList.add(new SimpleStringBean("回报收益率:", s.getAnnualYield()+ "%/年"));
			planDetailList.add(new SimpleStringBean("收益方式:", s.getRewardType()));
			planDetailList.add(new SimpleStringBean("保障方式:", s.getSecurityType()));
			planDetailList.add(new SimpleStringBean("单份金额:", (int)s.getUnitPrice()+ "元"));
			planDetailList.add(new SimpleStringBean("总份数:", s.getTotalCount()+ "份"));
			planDetailList.add(new SimpleStringBean("剩余份数:", s.getRemainCount()+"份"));
		}
	}
	
}
