/*
 * Shows one investment plan as a card, filled from a JsonObject summary: image, type badge, title,
 * yield, term, minimum amount, funding progress and amount still needed, plus a live status line.
 * setPlanDetail stores the summary and calls updateView. updateView cancels any pending tick,
 * fills the static fields, draws the status once with updateTime(true) and schedules the first
 * tick on mHandler. Each tick calls updateTime(false) and reschedules itself after 1000 ms while
 * that returns true, so only a running countdown keeps ticking. onDetachedFromWindow cancels
 * pending ticks.
 */
package com.ixvenor.zcf.module.plan.ext;

import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.ImageLoader;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.plan.ApiPlan;

public class ViewPlanItem extends FrameLayout {

    private ViewBinder mBinder = new ViewBinder(this);

    /**
     * Set by setPlanDetail; updateView and updateTime read it without a null check, so
     * setPlanDetail must run before either is called.
     */
    private JsonObject mPlanSummary;
    private TextView planTimeView;
    private ImageView planFlag;

    private static String TAG = ViewPlanItem.class.getSimpleName();
    private static int COLOR_RED = 0xFFE70044;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, normally
     * the main thread; message 0 is the only one used, as the once-a-second tick.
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

    public ViewPlanItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.plan_item_1, this);

        planTimeView = (TextView) findViewById(R.id.planTimeView);
        planFlag = (ImageView) findViewById(R.id.planFlag);
    }

    /**
     * Calling this again with another summary, as when the view is reused, redraws everything and
     * restarts ticking for the new data.
     */
    public void setPlanDetail(JsonObject planSummary) {
        mPlanSummary = planSummary;
        updateView();
    }

    public void updateView() {
        // Removing message 0 first keeps at most one tick chain per view; without it every rebind
        // would add another once-a-second chain.
        mHandler.removeMessages(0);
        planFlag.setVisibility(View.GONE);

        //标的类型标签
        ImageView planType = (ImageView) findViewById(R.id.planType);

        //图片
        ImageView planPic = (ImageView)findViewById(R.id.planPic);
        ImageLoader.displayImage(
                mPlanSummary.optString(ApiPlan.Summary.ImageUrl, null), planPic, R.drawable.ad_default);

        //按资金的发放渠道 (Cash: 1, 16, 2, 8) 显示标志，其余不显示
        int planCash = mPlanSummary.optInt(ApiPlan.Summary.Cash, -1);
        // Cash values 1 and 16 share one badge; 2 and 8 each have their own.
        if (planCash == 1 || planCash == 16) {
            planType.setImageResource(R.mipmap.plan_ic_gfcg);
            planType.setVisibility(View.VISIBLE);
        } else if (planCash == 2){
            planType.setImageResource(R.mipmap.plan_ic_cgtc);
            planType.setVisibility(View.VISIBLE);
        } else if (planCash == 8){
            planType.setImageResource(R.mipmap.plan_ic_zzcz);
            planType.setVisibility(View.VISIBLE);
        }else {
            planType.setVisibility(View.GONE);
        }

        //标的名称
        TextView viewTitle = mBinder.getView(R.id.planTitle, TextView.class);
        viewTitle.setText(mPlanSummary.optString(ApiPlan.Summary.Name, ""));

        //预期年化收益率 (字符带单位)
        TextView annualYiled = mBinder.getView(R.id.planAnnualYield, TextView.class);
        // The value, or "-" when missing, is styled through TextSpanBuilder with COLOR_RED; the
        // caption follows on its own line.
        CharSequence annualYieldText = new TextSpanBuilder()
                .append(mPlanSummary.optString(ApiPlan.Summary.AnnualYield, "-"), 1, 0, COLOR_RED, 0)
                .append("\n预期年化收益率");
        annualYiled.setText(annualYieldText);

        //投资周期
        TextView viewPlanDays = mBinder.getView(R.id.planDays, TextView.class);
        CharSequence days = new TextSpanBuilder()
                .append(mPlanSummary.optString(ApiPlan.Summary.Days, "-"), 1, 0, 0, 0)
                .append("\n投资周期");
        viewPlanDays.setText(days);

        //起投金额（字符带单位）
        TextView minAmount = mBinder.getView(R.id.planMinAmount, TextView.class);
        CharSequence minAmountText = new TextSpanBuilder()
                .append(mPlanSummary.optString(ApiPlan.Summary.UnitPrice, "-"), 1, 0, 0, 0)
                .append("\n起投金额");
        minAmount.setText(minAmountText);

        //进度
        ProgressBar planPercentagePb = mBinder.getView(R.id.planPercentagePb, ProgressBar.class);
        // Percentage defaults to 0 when missing; the label below reads the same key, so bar and
        // text agree.
        planPercentagePb.setProgress(mPlanSummary.optInt(ApiPlan.Summary.Percentage, 0));

        TextView planPercentage = mBinder.getView(R.id.planPercentageTv, TextView.class);
        planPercentage.setText(mPlanSummary.optInt(ApiPlan.Summary.Percentage, 0) + "%");

        //需凑金额
        TextView totalAmount = mBinder.getView(R.id.planTotalAmount, TextView.class);
        totalAmount.setText("需凑钱金额: " + mPlanSummary.optString(ApiPlan.Summary.TotalAmount, "-"));

        //计划状态显示（倒计时/已完成）
        TextView planTimeTv = mBinder.getView(R.id.planTimeView, TextView.class);
        planTimeTv.setText("---");
        // Forced so the status is correct at bind time even while the view is not shown.
        updateTime(true);
        // The first tick waits elapsedRealtime modulo 1000, between 0 and 999 ms; an uptime of
        // 123456789 ms gives 789 ms. Later ticks come every 1000 ms from handleMessage.
        mHandler.sendEmptyMessageDelayed(0, SystemClock.elapsedRealtime() % 1000);
    }

    /**
     *
     * @param forceShow 是否强制更新
     * @return 表示需要继续更新计数
     */
    public boolean updateTime(boolean forceShow) {
        // While hidden nothing is redrawn, but returning true keeps the handler rescheduling so
        // the countdown resumes once the view is shown.
        if (!isShown() && !forceShow) {
            return true;
        }

        // getTextSize is in pixels, the unit AbsoluteSizeSpan takes, so the spans keep the view's
        // own text size.
        final float mTextSize = planTimeView.getTextSize();
        // Deadline is BaselineTime plus RemainingTime seconds times 1000; a baseline 5000 ms ago
        // with RemainingTime 90061 gives (90061000 - 5000) / 1000 = 90056 s left.
        long leftSeconds = (mPlanSummary.BaselineTime + mPlanSummary.optLong(ApiPlan.Summary.RemainingTime, 0) * 1000
                - System.currentTimeMillis()) / 1000;
        String status = mPlanSummary.optString(ApiPlan.Summary.Status, "");
        // Tested before "abouttobegin", so a passed deadline shows the completion line whatever
        // the status. Long division truncates toward zero, so up to 999 ms past the deadline still
        // yields 0 and the countdown branch; only at 1000 ms past does leftSeconds become -1.
        if (status.equals("finished") || status.equals("Failure") || leftSeconds < 0) {
            //已结束：满标时间
            SpannableStringBuilder tvBuilder = new SpannableStringBuilder();
            tvBuilder.append(newStyleText("满标时间: ", Typeface.NORMAL, mTextSize, 0xFF919191));
            tvBuilder.append(" ").append(newStyleText(mPlanSummary.optString(ApiPlan.Summary.CompletedAt,"-"),
                    Typeface.NORMAL, mTextSize, COLOR_RED, 0));

            planTimeView.setText(tvBuilder);
            planFlag.setVisibility(View.GONE);
            // Returning false ends the tick chain, as the completion time does not change.
            return false;
        }
        //即将开始
        else if(status.equals("abouttobegin")) {

            SpannableStringBuilder tvBuilder = new SpannableStringBuilder();
            tvBuilder.append(newStyleText("开始时间: ", Typeface.NORMAL,
                    mTextSize, 0xFF4D4D4D));
            tvBuilder.append(newStyleText(mPlanSummary.optString(ApiPlan.Summary.StartTime, "-"), Typeface.NORMAL,
                    mTextSize,COLOR_RED, 0));

            planTimeView.setText(tvBuilder);
            planFlag.setVisibility(View.VISIBLE);
            planFlag.setImageResource(R.mipmap.ic_plan_flag1);
            // The start time is fixed text, so ticking stops here too.
            return false;
        }

        else {
            //募集倒计时
            long days = leftSeconds / (60 * 60 * 24);
            leftSeconds = leftSeconds % (60 * 60 * 24);
            long hours = leftSeconds / (60 * 60);
            leftSeconds = leftSeconds % (60 * 60);
            long minuts = leftSeconds / 60;
            leftSeconds = leftSeconds % 60;
            long seconds = leftSeconds;

            SpannableStringBuilder tvBuilder = new SpannableStringBuilder();
            tvBuilder.append(newStyleText("剩余时间: ", Typeface.NORMAL,
                    mTextSize, 0xFF4D4D4D));

            // The day part appears only when non-zero: 90056 s gives 1天01时00分56秒, 3656 s gives
            // 01时00分56秒.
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
            planFlag.setImageResource(R.mipmap.ic_plan_flag2);
            // True makes handleMessage schedule the next tick in 1000 ms.
            return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending ticks so a detached view is not redrawn; the class has no attach hook, so
        // ticking resumes only when updateView runs again.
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
        // Wraps the whole text in size, foreground, background and style spans; a bgColor of 0 is
        // fully transparent ARGB. Null or empty text gives an empty, unstyled string, and size is
        // truncated to whole pixels, so 42.7 becomes 42.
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
        // Same as the five-argument form but without a background span.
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
