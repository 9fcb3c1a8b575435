/*
 * A TextView that shows either a final status label with a finish time or a live countdown of the
 * time left. setCountdownTime fixes a target on the elapsedRealtime clock. For any status other
 * than the two terminal ones, it starts a Handler loop in which each message calls updateUI and
 * reposts itself a second later while updateUI returns true. The target time and the finish text
 * are the state the two methods share. Removing message 0 before each restart and on detach keeps
 * to one loop per view.
 */
package com.ixvenor.zcf.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class PlanCountDownView extends TextView {

	private static String TAG = PlanCountDownView.class.getSimpleName();
	private static int COLOR_RED = 0xffe70044;
	private static int COLOR_GREY = 0xff4d4d4d;
	private static int COLOR_WHITE = 0xffffffff;
	/**
	 * Target instant on the elapsedRealtime clock, so changes to the wall clock do not shift the
	 * countdown.
	 */
	private long mLocalTargetTime = 0;
	private String mFinishTime = "----";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (updateUI()) {
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	public PlanCountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlanCountDownView(Context context) {
		this(context, null);
	}

	public PlanCountDownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setCountdownTime(long mRemainingTime, String mFinishTime, String mStatus) {
		// Cancels any pending tick so that repeated calls do not stack several update loops on the
		// same view.
		mHandler.removeMessages(0);
		float mTextSize = super.getTextSize();
		this.mFinishTime = TextUtils.isEmpty(mFinishTime) ? "---" : mFinishTime;
		// mRemainingTime is in milliseconds, since it is added to elapsedRealtime here and
		// updateUI divides the difference by 1000.
		mLocalTargetTime = SystemClock.elapsedRealtime() + mRemainingTime;
		if ("finished".equals(mStatus)) {
			SpannableStringBuilder mBuilder = new SpannableStringBuilder();
			mBuilder.append(newStyleText(" 满标 ", 0, mTextSize, COLOR_WHITE, COLOR_GREY));
			mBuilder.append(" ");
			mBuilder.append(newStyleText(this.mFinishTime, 0, mTextSize, COLOR_GREY, 0));
			this.setText(mBuilder);
		} else if ("Failure".equals(mStatus)) {
			SpannableStringBuilder mBuilder = new SpannableStringBuilder();
			mBuilder.append(newStyleText(" 失败 ", 0, mTextSize, COLOR_WHITE, COLOR_GREY));
			mBuilder.append(" ");
			mBuilder.append(newStyleText(this.mFinishTime, 0, mTextSize, COLOR_GREY, 0));
			this.setText(mBuilder);
		} else {
			this.setText("------");
			updateUI();
			mHandler.sendEmptyMessageDelayed(0, SystemClock.elapsedRealtime() % 1000);
		}
	}

	public boolean updateUI() {
		// While hidden it draws nothing but returns true, so the loop keeps running and the text
		// refreshes again once the view is shown.
		if (!isShown()) {
			return true;
		}
		float mTextSize = super.getTextSize();
		// Whole seconds left. Integer division truncates, so with under one second remaining this
		// gives 0 and the finished label appears.
		long time = (mLocalTargetTime - SystemClock.elapsedRealtime()) / 1000;
		if (time <= 0) {
			SpannableStringBuilder mBuilder = new SpannableStringBuilder();
			mBuilder.append(newStyleText(" 满标 ", 0, mTextSize - 2, COLOR_WHITE, COLOR_GREY));
			mBuilder.append(" ");
			mBuilder.append(newStyleText(mFinishTime, 0, mTextSize, COLOR_GREY, 0));
			this.setText(mBuilder);
			return false;
		}
		// Splits the seconds into days, hours, minutes and seconds: 90061 s gives 1 day, 1 h, 1
		// min and 1 s.
		long days = time / (60 * 60 * 24);
		time = time % (60 * 60 * 24);
		long hours = time / (60 * 60);
		time = time % (60 * 60);
		long minutes = time / 60;
		time = time % 60;
		long seconds = time;
		this.setEnabled(true);
		SpannableStringBuilder mBuilder = new SpannableStringBuilder();
		mBuilder.append(newStyleText(" 剩余 ", 0, mTextSize - 2, COLOR_WHITE, COLOR_RED));
		mBuilder.append(" ");
		// The day field appears only when it is non-zero, so with under a day left the text starts
		// at hours.
		if (days != 0) {
			mBuilder.append(newStyleText(String.format("%d天%02d时%02d分%02d秒", days, hours, minutes, seconds), 0, mTextSize, COLOR_RED, 0));
		} else {
			mBuilder.append(newStyleText(String.format("%02d时%02d分%02d秒", hours, minutes, seconds), 0, mTextSize, COLOR_RED, 0));
		}
		this.setText(mBuilder);
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(0);
		Log.d(TAG, "onDetachedFromWindow()");
	}

	/**
	 * Applies size, colour, background and style spans across the whole text. A background of 0 is
	 * fully transparent and style 0 is the normal typeface. text must not be null here, which is
	 * why callers pass the already-defaulted mFinishTime.
	 */
	private SpannableString newStyleText(String text, int mTextStyle, float mTextSize, int mTextColor, int mBgColor) {
		SpannableString styleString = new SpannableString(text);
		styleString.setSpan(new AbsoluteSizeSpan((int) mTextSize), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styleString.setSpan(new ForegroundColorSpan(mTextColor), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styleString.setSpan(new BackgroundColorSpan(mBgColor), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styleString.setSpan(new StyleSpan(mTextStyle), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styleString;
	}

}
