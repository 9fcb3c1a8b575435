/*
 * A list-item frame that renders one PlanDetail: its image, cash badge, title, yield, term,
 * minimum amount, progress and total, plus a status button and a time line that counts down each
 * second. setPlanDetail stores the plan and calls updateView, which fills the fixed fields and
 * starts a Handler loop. Each tick calls updateTime, which picks one of three states (ended, about
 * to begin, open) and returns false for the first two to stop the loop. Detaching from the window
 * removes the pending tick.
 */
package com.ixvenor.zcf.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.PlanDetail;

public class PlanItemView extends FrameLayout {

	private static String TAG = PlanItemView.class.getSimpleName();
	/**
	 * Display scaledDensity, written by each constructor and shared by all instances. It scales
	 * the button border and the corner radius.
	 */
	private static float SP = 1.0f;
	private static int COLOR_RED = 0xffe70044;
	private static int COLOR_GREY = 0xff4d4d4d;
	private static int COLOR_WHITE = 0xffffffff;

	private Button payView;
	private TextView timeView;
	private PlanDetail mPlanDetail;
	private ImageView planRightFlag;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (updateTime()) {
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	public PlanItemView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.item_plan_1, this);
		SP = context.getResources().getDisplayMetrics().scaledDensity;

		payView = (Button) findViewById(R.id.planPay);
		timeView = (TextView) findViewById(R.id.planRemainingTime);
		planRightFlag = (ImageView) findViewById(R.id.planRightFlag);
	}

	public void setPlanDetail(PlanDetail planDetail) {
		this.mPlanDetail = planDetail;
		updateView();
	}

	public void updateView() {
		// Clears any pending tick so that a view rebound to new data runs only one loop.
		// mPlanDetail must already be set, because every following line reads it.
		mHandler.removeMessages(0);

		planRightFlag.setVisibility(View.GONE);
		final ImageView planType = (ImageView) findViewById(R.id.planType);
		final ImageView planPic = (ImageView) findViewById(R.id.planPic);
		if (!TextUtils.isEmpty(mPlanDetail.ImageUrl))
			ImageLoader.getInstance().displayImage(mPlanDetail.ImageUrl, planPic, AppContext.defaultOptions(R.drawable.ad_default));
		// Cash values 1 and 2 choose one of two badge images; any other value hides the badge.
		if (mPlanDetail.Cash == 1) {
			planType.setImageResource(R.drawable.dfz);
			planType.setVisibility(View.VISIBLE);
		} else if (mPlanDetail.Cash == 2) {
			planType.setImageResource(R.drawable.ydf);
			planType.setVisibility(View.VISIBLE);
		} else {
			planType.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.planTitle)).setText(mPlanDetail.Name);
		((TextView) findViewById(R.id.planAnnualYield)).setText(Html.fromHtml("<font color='#E70044'><B>" + (int) mPlanDetail.AnnualYield
				+ "%</B></font><br/>预期年化收益率"));
		((TextView) findViewById(R.id.planDays)).setText(Html.fromHtml("<B>" + mPlanDetail.Days + "</B>天<br/>持有期限"));
		((TextView) findViewById(R.id.planMinAmount)).setText(Html.fromHtml("<B>" + (int) mPlanDetail.UnitPrice + "</B>元<br/>起投金额"));
		((ProgressBar) findViewById(R.id.planPercentagePb)).setProgress(mPlanDetail.Percentage);
		((TextView) findViewById(R.id.planPercentageTv)).setText(mPlanDetail.Percentage + "%");
		((TextView) findViewById(R.id.planTotalAmount)).setText("需凑钱金额: " + (int) mPlanDetail.TotalAmount + "元");
		((TextView) findViewById(R.id.planRemainingTime)).setText("---");

		updateTime();
		mHandler.sendEmptyMessageDelayed(0, SystemClock.elapsedRealtime() % 1000);
	}

	public boolean updateTime() {
		// While hidden it returns true without drawing, so the loop keeps ticking.
		if (!isShown()) {
			return true;
		}
		final float mTextSize = timeView.getTextSize();
		// LocalCurrentTime is compared with elapsedRealtime, so it must be a reading of that
		// clock, and RemainingTime is in seconds. For example, 50000 ms plus 120 s at a current
		// 80000 ms gives (50000 + 120000 − 80000) / 1000 = 90 s.
		long time = (mPlanDetail.LocalCurrentTime + mPlanDetail.RemainingTime * 1000L - SystemClock.elapsedRealtime()) / 1000;
		// Terminal statuses or a passed deadline end the loop with a grey outlined button.
		// Truncating division keeps time at 0 until the deadline is a full second past, so zero
		// still shows as an open countdown.
		if ("finished".equals(mPlanDetail.Status) || "Failure".equals(mPlanDetail.Status) || time < 0) {
			payView.setText("抢光了");
			SpannableStringBuilder mBuilder = new SpannableStringBuilder();
			mBuilder.append(newStyleText("满标时间: ", 0, mTextSize, 0xff919191));
			mBuilder.append(" ");
			mBuilder.append(newStyleText(mPlanDetail.CompletedAt, 0, mTextSize, COLOR_RED, 0));
			timeView.setText(mBuilder);

			GradientDrawable d = new GradientDrawable();
			// The stroke is one SP wide and the radius is five SP, so with scaledDensity 3.0 the
			// border is 3 px and the corner radius is 15 px.
			d.setStroke((int) SP, 0xff999999);
			d.setColor(0xfffafafa);
			d.setCornerRadius((int) (5 * SP));
			payView.setBackgroundDrawable(d);
			payView.setTextColor(0xff999999);

			planRightFlag.setVisibility(View.GONE);

			return false;
		}
		// An about-to-begin plan shows its start time, a green outlined button and the first flag
		// image. It stops the loop because there is nothing to count.
		if ("abouttobegin".equals(mPlanDetail.Status)) {
			payView.setText("即将开始");
			SpannableStringBuilder mBuilder = new SpannableStringBuilder();
			mBuilder.append(newStyleText("开始时间: ", 0, mTextSize, COLOR_GREY));
			mBuilder.append(newStyleText(mPlanDetail.StartTime, 0, mTextSize, COLOR_RED, 0));
			timeView.setText(mBuilder);

			GradientDrawable d = new GradientDrawable();
			d.setStroke((int) SP, 0xff467539);
			d.setColor(0xfffafafa);
			d.setCornerRadius((int) (5 * SP));
			payView.setBackgroundDrawable(d);
			payView.setTextColor(0xff467539);

			planRightFlag.setVisibility(View.VISIBLE);
			planRightFlag.setImageResource(R.drawable.ic_plan_flag1);

			return false;
		}

		payView.setText("马上凑钱");
		// The same split as a clock: 3725 s gives 0 days, 1 h, 2 min and 5 s, shown without the
		// day field.
		long days = time / (60 * 60 * 24);
		time = time % (60 * 60 * 24);
		long hours = time / (60 * 60);
		time = time % (60 * 60);
		long minutes = time / 60;
		time = time % 60;
		long seconds = time;
		SpannableStringBuilder mBuilder = new SpannableStringBuilder();
		mBuilder.append(newStyleText("剩余时间: ", 0, mTextSize, COLOR_GREY));
		if (days != 0) {
			mBuilder.append(newStyleText(String.format("%d天%02d时%02d分%02d秒", days, hours, minutes, seconds), 0, mTextSize, COLOR_RED, 0));
		} else {
			mBuilder.append(newStyleText(String.format("%02d时%02d分%02d秒", hours, minutes, seconds), 0, mTextSize, COLOR_RED, 0));
		}
		timeView.setText(mBuilder);

		// Open plans get a filled red button with white text and the second flag image, and keep
		// the loop running.
		GradientDrawable d = new GradientDrawable();
		d.setStroke((int) SP, 0xffE70044);
		d.setColor(0xffE70044);
		d.setCornerRadius((int) (5 * SP));
		payView.setBackgroundDrawable(d);
		payView.setTextColor(0xffffffff);

		planRightFlag.setVisibility(View.VISIBLE);
		planRightFlag.setImageResource(R.drawable.ic_plan_flag2);

		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(0);
		Log.d(TAG, "onDetachedFromWindow()");
	}

	/**
	 * Null or empty text becomes an unstyled empty string, so a missing CompletedAt leaves only
	 * the label.
	 */
	private SpannableString newStyleText(String text, int mTextStyle, float mTextSize, int mTextColor, int mBgColor) {
		SpannableString styleString;
		if (TextUtils.isEmpty(text)) {
			styleString = new SpannableString("");
		} else {
			styleString = new SpannableString(text);
			styleString.setSpan(new AbsoluteSizeSpan((int) mTextSize), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styleString.setSpan(new ForegroundColorSpan(mTextColor), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styleString.setSpan(new BackgroundColorSpan(mBgColor), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styleString.setSpan(new StyleSpan(mTextStyle), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return styleString;
	}

	/**
	 * The same as the five-argument form but with no background span. It also maps a missing
	 * StartTime to an empty string.
	 */
	private static SpannableString newStyleText(String text, int mTextStyle, float mTextSize, int mTextColor) {
		SpannableString styleString;
		if (TextUtils.isEmpty(text)) {
			styleString = new SpannableString("");
		} else {
			styleString = new SpannableString(text);
			styleString.setSpan(new AbsoluteSizeSpan((int) mTextSize), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styleString.setSpan(new ForegroundColorSpan(mTextColor), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styleString.setSpan(new StyleSpan(mTextStyle), 0, styleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return styleString;
	}

}
