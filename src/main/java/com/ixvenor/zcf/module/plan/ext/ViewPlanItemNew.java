/*
 * Shows one investment plan as a compact card, filled from a JsonObject summary: title, yield and
 * term with their unit suffixes cut off, a round funding-progress bar with its percentage, price
 * per share, and a live status line with a state badge. setPlanDetail stores the summary and calls
 * updateView. updateView cancels any pending tick, fills the fields, draws the status once with
 * updateTime(true) and schedules the first tick on mHandler. Each tick redraws via
 * updateTime(false) and reschedules after 1000 ms while that returns true, which only the running
 * countdown does. onDetachedFromWindow cancels pending ticks.
 */
package com.ixvenor.zcf.module.plan.ext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.plan.ApiPlan;
import com.ixvenor.zcf.views.RoundsProgressBar;

public class ViewPlanItemNew extends FrameLayout {

    private ViewBinder mBinder = new ViewBinder(this);

    /**
     * Must be set by setPlanDetail before updateView or updateTime run, as both read it without a
     * null check.
     */
    private JsonObject mPlanSummary;
    private TextView planTimeView;
    private ImageView planFlag;
    /**
     * Round progress bar filled with the funding percentage; bfb holds that same percentage as
     * text.
     */
    private RoundsProgressBar planMinAmount;
    private TextView bfb;

    private static String TAG = ViewPlanItemNew.class.getSimpleName();
    private static int COLOR_RED = 0xFFE70044;
    private static int COLOR_BLACK = 0xFF3A3D3F;
    /**
     * Bound to the Looper of the creating thread; message 0 is the tick, rescheduled every 1000 ms
     * while updateTime returns true.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (updateTime(false)) {
                sendEmptyMessageDelayed(0, 1000);  // 每秒一次
            }
        }
    };

    public ViewPlanItemNew(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.plan_item_2, this);

        planTimeView = (TextView) findViewById(R.id.planTimeView);
        planFlag = (ImageView) findViewById(R.id.planFlag);
        planMinAmount = (RoundsProgressBar) findViewById(R.id.planMinAmount);
        bfb = (TextView) findViewById(R.id.bfb);
    }

    public void setPlanDetail(JsonObject planSummary) {
        mPlanSummary = planSummary;
        updateView();
    }

    public void updateView() {
        // Cancels the previous summary's tick so rebinding never stacks a second once-a-second
        // chain.
        mHandler.removeMessages(0);
        planFlag.setVisibility(View.GONE);
        //标的名称
        TextView viewTitle = mBinder.getView(R.id.planTitle, TextView.class);
        viewTitle.setText(mPlanSummary.optString(ApiPlan.Summary.Name, ""));
        //预期年化收益率 (去掉%单位)
        TextView annualYiled = mBinder.getView(R.id.tage, TextView.class);
        String AnnualYield=mPlanSummary.optString(ApiPlan.Summary.AnnualYield,"-");
        // Keeps only the text before the first "%", so "8.5%" gives "8.5"; text without "%", such
        // as the "-" default, is kept whole.
        String[] split= AnnualYield.split("\\%");
        String s=split[0];
        Log.d("string",s);
        annualYiled.setText(s);
        //投资周期 (去掉"天"单位)
        TextView viewPlanDays = mBinder.getView(R.id.day, TextView.class);
        String Days=mPlanSummary.optString(ApiPlan.Summary.Days, "-");
        // Same cut at the first "天", so "30天" gives "30".
        String[] plit= Days.split("\\天");
        String tring=plit[0];
        viewPlanDays.setText(tring);
        //百分比
        planMinAmount.setProgress(mPlanSummary.optInt(ApiPlan.Summary.Percentage, 0));
        planMinAmount.setCricleColor(Color.parseColor("#E5E5E5"));
        planMinAmount.setCricleProgressColor(Color.parseColor("#E6022E"));
        planMinAmount.setRoundWidth(8);
        // A 0 to 100 range lets the percentage map straight onto the ring.
        planMinAmount.setMax(100);
        //百分比文字
        bfb.setText(mPlanSummary.optInt(ApiPlan.Summary.Percentage, 0)+"");
        //每份价格
        TextView minAmount = mBinder.getView(R.id.planTotalAmount, TextView.class);
        minAmount.setText("每份: "+mPlanSummary.optString(ApiPlan.Summary.UnitPrice, "-"));
        //计划状态显示（倒计时/已完成）
        TextView planTimeTv = mBinder.getView(R.id.planTimeView, TextView.class);
        planTimeTv.setText("---");
        // Forced so the correct status is drawn at bind time even when the view is not shown.
        updateTime(true);
        // The first tick waits the uptime modulo 1000, between 0 and 999 ms; 123456789 ms gives
        // 789 ms.
        mHandler.sendEmptyMessageDelayed(0, SystemClock.elapsedRealtime() % 1000);
    }

    /**
     *
     * @param forceShow 是否强制更新
     * @return 表示需要继续更新计数
     */
    public boolean updateTime(boolean forceShow) {
        // While hidden nothing is redrawn, but true keeps the tick chain alive until the view is
        // shown again.
        if (!isShown() && !forceShow) {
            return true;
        }

        final float mTextSize = planTimeView.getTextSize();
        // Seconds to the deadline, truncated: BaselineTime plus RemainingTime seconds times 1000,
        // minus now. A baseline 2000 ms ago with RemainingTime 3725 gives 3723 s.
        long leftSeconds = (mPlanSummary.BaselineTime + mPlanSummary.optLong(ApiPlan.Summary.RemainingTime, 0) * 1000
                - System.currentTimeMillis()) / 1000;
        String status = mPlanSummary.optString(ApiPlan.Summary.Status, "");
        // Tested first, so a passed deadline overrides "abouttobegin". Division truncates toward
        // zero, so up to 999 ms past the deadline still counts as 0 s left and stays in the
        // countdown.
        if (status.equals("finished") || status.equals("Failure") || leftSeconds < 0) {
            //已结束：满标时间
            SpannableStringBuilder tvBuilder = new SpannableStringBuilder();
            tvBuilder.append(newStyleText("满标时间: ", Typeface.NORMAL, mTextSize, 0xFF919191));
            tvBuilder.append(" ").append(newStyleText(mPlanSummary.optString(ApiPlan.Summary.CompletedAt,"-"),
                    Typeface.NORMAL, mTextSize, COLOR_BLACK, 0));

            planTimeView.setText(tvBuilder);
            planFlag.setVisibility(View.VISIBLE);
            planFlag.setImageResource(R.mipmap.ywc);
            // The completion time is fixed, so returning false ends ticking.
            return false;
        }
        //即将开始
        else if(status.equals("abouttobegin")) {

            SpannableStringBuilder tvBuilder = new SpannableStringBuilder();
            tvBuilder.append(newStyleText("开始时间: ", Typeface.NORMAL,
                    mTextSize, 0xFF4D4D4D));
            tvBuilder.append(newStyleText(mPlanSummary.optString(ApiPlan.Summary.StartTime, "-"), Typeface.NORMAL,
                    mTextSize,COLOR_BLACK, 0));

            planTimeView.setText(tvBuilder);
            planFlag.setVisibility(View.VISIBLE);
            planFlag.setImageResource(R.mipmap.jjks);
            // A pending start shows fixed text, so ticking stops here as well.
            return false;
        }

        else {
            //红色 ：募集倒计时
            long days = leftSeconds / (60 * 60 * 24);
            leftSeconds = leftSeconds % (60 * 60 * 24);
            long hours = leftSeconds / (60 * 60);
            leftSeconds = leftSeconds % (60 * 60);
            long minuts = leftSeconds / 60;
            leftSeconds = leftSeconds % 60;
            long seconds = leftSeconds;

            SpannableStringBuilder tvBuilder = new SpannableStringBuilder();
            tvBuilder.append(newStyleText("剩余时间: ", Typeface.NORMAL,
                    mTextSize,  0xFFE6012D));

            // The day part appears only when non-zero, so 3723 s shows 01时02分03秒.
            if (days != 0) {
                tvBuilder.append(newStyleText(String.format(
                        "%d天%02d时%02d分%02d秒", days, hours, minuts, seconds), Typeface.NORMAL,
                        mTextSize, COLOR_RED, 0));
            } else {
                tvBuilder.append(newStyleText(String.format("%02d时%02d分%02d秒", hours, minuts, seconds),
                        Typeface.NORMAL, mTextSize, COLOR_RED, 0));
            }

            planTimeView.setText(tvBuilder);
            planFlag.setVisibility(View.VISIBLE);
            planFlag.setImageResource(R.mipmap.cjz);
            // True makes handleMessage schedule the next tick in 1000 ms.
            return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending ticks after detach; nothing in this class restarts them on reattach, only
        // a later updateView does.
        mHandler.removeMessages(0);
        Log.d(TAG, "onDetachedFromWindow()");
    }

    /**
     * 创建样式化字符串
     *
     * @param text  创建的文本
     * @param style {@link android.graphics.Typeface#BOLD BOLD},
     *              {@link android.graphics.Typeface#BOLD_ITALIC BOLD_ITALIC},
     *              {@link android.graphics.Typeface#ITALIC ITALIC},
     *              {@link android.graphics.Typeface#NORMAL NORMAL},
     * @param size  字体尺寸（像素大小）
     * @param color 文本颜色
     * @return 创建的文本对象
     */
    private SpannableString newStyleText(String text, int style, float size, int color, int bgColor) {
        // Applies size, foreground, background and style spans over the whole text; a bgColor of 0
        // is transparent ARGB. Null or empty text yields an empty, unstyled string, and size is
        // cut to whole pixels.
        SpannableString spannableString;
        if (!TextUtils.isEmpty(text)) {
            spannableString = new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan((int) size), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BackgroundColorSpan(bgColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(style), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString("");
        }
        return spannableString;
    }

    /**
     * 创建样式化字符串
     *
     * @param text  创建的文本
     * @param style {@link android.graphics.Typeface#BOLD BOLD},
     *              {@link android.graphics.Typeface#BOLD_ITALIC BOLD_ITALIC},
     *              {@link android.graphics.Typeface#ITALIC ITALIC},
     *              {@link android.graphics.Typeface#NORMAL NORMAL},
     * @param size  字体尺寸（像素大小）
     * @param color 文本颜色
     * @return 创建的文本对象
     */
    private static SpannableString newStyleText(String text, int style, float size, int color) {
        // Four-argument form with the same spans minus the background.
        SpannableString spannableString;
        if (!TextUtils.isEmpty(text)) {
            spannableString = new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan((int) size), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(style), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString("");
        }
        return spannableString;
    }
}
