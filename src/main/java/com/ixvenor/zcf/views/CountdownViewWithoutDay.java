/*
 * A TextView that shows a remaining time as hours, minutes and seconds, dropping whole days.
 * setCountdownTimeNotify formats one value once, while setCountdownTime runs a one-second
 * CountDownTimer that redraws the text, lowers the attached plan's remaining time, and on finish
 * shows the closed text and broadcasts the plan id. Detaching from the window cancels the running
 * timer.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvenor.zcf.bean.MyPlan;

public class CountdownViewWithoutDay extends TextView {

	static long HOUR_UNUT = (60 * 60);
	static long MIN_UNIT = (60);
	private long seconds;
	private long minutes;
	private long hours;
	private CountDownTime countDownTime;
	private MyPlan myPlanTemp;

	public MyPlan getMyPlanTemp() {
		return myPlanTemp;
	}

	public void setMyPlanTemp(MyPlan myPlanTemp) {
		this.myPlanTemp = myPlanTemp;
	}

	public CountdownViewWithoutDay(Context context) {
		this(context, null);
	}

	public CountdownViewWithoutDay(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountdownViewWithoutDay(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 只通知一次，传入时间点
	 * 
	 * @param time
	 */
	public void setCountdownTimeNotify(long time) {
		if (time <= 0) {
			setText("订单关闭");
			return;
		}

		// Hours are counted within the day: 90061000 ms leaves 3661000 after the day remainder,
		// giving 01, 01 and 01, joined by full-width colons.
		hours = time % 86400000 / (3600 * 1000);
		// 计算差多少分钟
		minutes = time % 3600000 / (60 * 1000);
		// 计算差多少秒//输出结果
		seconds = time % 60000 / 1000;

		setText(String.format("%02d：%02d：%02d", hours, minutes, seconds));
	}

	public void setToped(String top) {
		this.top = top;

	}

	private String top = "";

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (countDownTime != null)
			countDownTime.cancel();
	}

	/**
	 * 设置倒计时
	 * 
	 * @param time
	 *            单位毫秒
	 */
	public void setCountdownTime(final long time) {
		// Only one timer runs per view; starting again cancels the previous one first.
		if (countDownTime != null) {
			countDownTime.cancel();
		}

		countDownTime = new CountDownTime(time, 1000);
		countDownTime.start();

	}

	public void cancel() {
		if (countDownTime != null) {
			countDownTime.cancel();
		}
	}

	class CountDownTime extends CountDownTimer {

		public CountDownTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// The plan's remaining time drops by one per tick and only while it is still positive.
			if (myPlanTemp != null && myPlanTemp.getRemainingTime() > 0) {
				myPlanTemp.setRemainingTime(myPlanTemp.getRemainingTime() - 1);
			}
			hours = millisUntilFinished % 86400000 / (3600 * 1000);
			// 计算差多少分钟
			minutes = millisUntilFinished % 3600000 / (60 * 1000);
			// 计算差多少秒//输出结果
			seconds = millisUntilFinished % 60000 / 1000;

			// The prefix set through setToped appears only on ticking text, not on the one-shot
			// display.
			setText(top
					+ String.format("%02d：%02d：%02d", hours, minutes, seconds));

		}

		@Override
		public void onFinish() {
			setText("订单关闭");

			// Receivers of this action get the plan id under "tag" when a plan is attached, and no
			// extra otherwise.
			Intent intent = new Intent("com.ixvenor.zcf.DATA_DEAD_RECEIVER");
			if (myPlanTemp != null)
				intent.putExtra("tag", myPlanTemp.getId());
			getContext().sendBroadcast(intent);

		}
	}

}
