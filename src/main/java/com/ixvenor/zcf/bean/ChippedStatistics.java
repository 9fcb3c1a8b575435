/*
 * Statistic strings, each defaulting to empty, plus two private formatters that turn a float
 * amount into text.
 */
package com.ixvenor.zcf.bean;

import java.text.DecimalFormat;

public class ChippedStatistics {

	public String TotalChippedMoney = "";// 已投资总金额
	public String TotalRevenue = "";// 累计收益金额
	public String RaiseMembers = "";// 投资人数
	public String RiskAmount = "";// 风险金额
	public String TotalUsers = "";// 用户总数
	public String YesterdayAmount = "";// 昨日成交额
	public String TodayAmount = "";// 今日成交额
	
	private String format(float oldValue){
		// Groups thousands and keeps up to two decimals; in a comma-grouping locale, 1234.5f gives
		// "1,234.5 元" and 1000f gives "1,000 元".
		DecimalFormat df = new DecimalFormat("#,###.## 元");
		return df.format(oldValue);
	}
	
	private String formatOld(float oldValue){
		// The cast drops the fraction. 12345678 gives 1234万5678元, and any negative amount gives
		// ---, because its quotients are never above 0.
		long value = (long) oldValue;
		StringBuffer sb = new StringBuffer("");
		if (value/100000000L > 0) {
			sb.append(new StringBuilder(value/100000000L + "亿"));
			value = value % 100000000L;
		}
		if (value/10000L > 0) {
			sb.append(new StringBuilder(value/10000L + "万"));
			value = value % 10000L;
		}
		if (value >= 0L) {
			sb.append(new StringBuilder(value + "元"));
		}else {
			sb.append("---");	
		}
		return sb.toString();
	}
}
