/*
 * A TextView that counts down to a target wall-clock time. It shows the label plus "d天hh时mm分ss秒",
 * with the day part dropped when zero, or the label plus "已结束" when there is no target or it has
 * passed. No timer is used: every onDraw recomputes the remaining seconds. If the second has not
 * changed, another invalidate is posted 500ms later; if it has, setText changes the text and the
 * view redraws, so the loop keeps running. The listener fires once, on the draw where the target
 * is found to have passed.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
	private static final String TAG = CountdownView.class.getSimpleName();

	public interface CountdownListener {
		void onFinished();
	}

	/**
	 * -1 means no active countdown; isFinished and updataText both rely on this negative sentinel.
	 */
	private long mTargetTime = -1;
	/**
	 * The last whole-second count that was formatted, or -1, so that draws within the same second
	 * skip the formatting.
	 */
	private long mCurrDisplayTime = -1;
	private CharSequence mTextLable = "";

	private CountdownListener mCountdownListener;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountdownListener(CountdownListener l) {
		mCountdownListener = l;
	}

	public void setTextLable(CharSequence l) {
		mTextLable = l;
	}

	/**
	 * Stops counting; the listener is not called any more.
	 */
	public void cancel() {
		mCountdownListener = null;
		mTargetTime = -1;
	}

	public boolean isFinished() {
		return mTargetTime < 0;
	}

	/**
	 * A target already in the past becomes -1 at once, shows the ended text, and never calls the
	 * listener. postInvalidate lets this be called from any thread.
	 */
	public void setTargetTime(long mill) {
		if (mill >= System.currentTimeMillis()) {
			mTargetTime = mill;
		} else {
			mTargetTime = -1;
		}

		super.postInvalidate();
	}

	/**
	 * Counts down the given milliseconds from now.
	 */
	public void setCountdownTime(long mill) {
		// 90000 counts down 1 minute 30 seconds; a negative value gives a past target, which
		// finishes at once.
		setTargetTime(System.currentTimeMillis() + mill);
	}

	/**
	 * Counts down the given milliseconds from now, like setCountdownTime. The older plan lists call
	 * it on every rebind with the time left less the seconds since their load.
	 */
	public void setCountdownTimeNotify(long mill) {
		setCountdownTime(mill);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updataText();
		super.onDraw(canvas);
	}

	public void updataText() {
		if (mTargetTime < 0) {
			super.setText(new SpannableStringBuilder(mTextLable).append("已结束"));
		} else {
			// Integer division truncates toward zero, so the value stays 0 until the target is at
			// least a full second past; only then does the ended branch run.
			long temp = (mTargetTime - System.currentTimeMillis()) / 1000;
			if (temp < 0) {
				mTargetTime = -1;
				mCurrDisplayTime = -1;
				super.setText(new SpannableStringBuilder(mTextLable).append("已结束"));
				// The listener runs inside onDraw, on the UI thread.
				if (mCountdownListener != null) {
					mCountdownListener.onFinished();
				}
			} else {
				if (temp == mCurrDisplayTime) {
					// With an unchanged second, the view checks again in half a second instead of
					// setting the same text again.
					super.postInvalidateDelayed(500);
				} else {
					mCurrDisplayTime = temp;
					// The seconds split into days, hours, minutes and seconds; for example, 90061
					// seconds shows as 1天01时01分01秒.
					long days = mCurrDisplayTime / 86400;
					mCurrDisplayTime = mCurrDisplayTime % 86400;
					long hours = mCurrDisplayTime / 3600;
					mCurrDisplayTime = mCurrDisplayTime % 3600;
					long minutes = mCurrDisplayTime / 60;
					mCurrDisplayTime = mCurrDisplayTime % 60;
					long seconds = mCurrDisplayTime;
					if (days != 0) {
						super.setText(new SpannableStringBuilder(mTextLable).append(String.format("%d天%02d时%02d分%02d秒", days, hours, minutes, seconds)));
					} else {
						super.setText(new SpannableStringBuilder(mTextLable).append(String.format("%02d时%02d分%02d秒", hours, minutes, seconds)));
					}
				}
			}
		}

	}


}
