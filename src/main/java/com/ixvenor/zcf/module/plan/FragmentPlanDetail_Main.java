/*
 * Shows the detail page of one plan, chosen by the PLAN_ID argument. loadData posts that id to the
 * server on every resume and whenever the countdown finishes. updateUI then fills in progress,
 * amounts, the optional LTR block, the status-driven action button, extra info rows, badge counts
 * and the share action from the response. The action button's behaviour lives in its tag, which
 * updateUI rewrites on each load, so onClick acts on whatever the latest load left there. The
 * image buttons open other detail fragments and read mPlanDetail, which stays null until the first
 * load succeeds.
 */
package com.ixvenor.zcf.module.plan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.share.ShareDialog;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.view.IconTextView;
import cn.sharesdk.view.LoopViewPager;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.RefreshWebFragment;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.plan.ext.RoundProgressBar;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.CountdownView;

public class FragmentPlanDetail_Main extends CustomTitleFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {

    /**
     * Plan id taken from the arguments and sent as the Id form field; it stays 0 if the argument
     * is absent.
     */
    private int mPlanId = 0;
    private JsonObject mPlanDetail;
    /**
     * Data object of the latest successful response, assigned only after updateUI has run; it is
     * null before any load succeeds.
     */
    JsonObject sPlanDetail;
    private String mIsNew;
    private int mIsNews;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.plan_fragment_detail_main, null);
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        // getArguments() must be non-null here or this throws, so the fragment has to be created
        // with a Bundle; PLAN_ID falls back to 0.
        mPlanId = getArguments().getInt("PLAN_ID", 0);
        mIsNew = getArguments().getString("IS_NEW", "");
        // When the countdown reaches its target time, the plan is reloaded so that the new server
        // status replaces the expired timer and button state.
        mViewBinder.getView(R.id.lefttime, CountdownView.class).setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onFinished() {
                FragmentPlanDetail_Main.this.loadData();
            }
        });
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        // All four image views and the action button share this fragment's onClick, which tells
        // them apart by view id.
        mViewBinder.getView(R.id.imageView1).setOnClickListener(this);
        mViewBinder.getView(R.id.imageView2).setOnClickListener(this);
        mViewBinder.getView(R.id.imageView3).setOnClickListener(this);
        mViewBinder.getView(R.id.imageView4).setOnClickListener(this);
        mViewBinder.getView(R.id.ok).setOnClickListener(this);
        mViewBinder.getView(R.id.mLoopViewPager, LoopViewPager.class).setOnPageChangeListener(this);
    }


    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the order, trade or discussion screens
        // shows fresh counts and status.
        loadData();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ok) {
            if (sPlanDetail != null) {
                sPlanDetail.optInt("PlanType", 0);
                sPlanDetail.optString(ApiPlan.Detail.Status, "");
            }
            // The tag set by updateUI decides the click: an Intent is passed to
            // LoginActivity.checkLoginAndStartActivity, a String is shown as a toast, and a null
            // tag (a status none of the three branches matched) does nothing.
            if (v.getTag() instanceof Intent) {
                LoginActivity.checkLoginAndStartActivity(getActivity(), (Intent) v.getTag());
            } else if (v.getTag() instanceof String) {
                UIHelper.showToast(getActivity(), "" + v.getTag());

            }

        } else if (v.getId() == R.id.imageView1) {
            // The detail URL only exists after a successful load, so taps before then are ignored.
            if (mPlanDetail == null) {
                return;
            }
            startNewFragment(RefreshWebFragment.newInstance("项目详情", mPlanDetail.optString(ApiPlan.Detail.DetailUrl, "")), null, true);


        } else if (v.getId() == R.id.imageView2) {
            startNewFragment(new FragmentPlanDetail_Gonggao(), getArguments(), true);

        } else if (v.getId() == R.id.imageView3) {
            // Copying the arguments means adding LTRId does not change this fragment's own
            // argument Bundle; LTRId is added only when the loaded plan has IsLTR equal to 1.
            Bundle mBundle = new Bundle(getArguments());
            if (mPlanDetail != null && mPlanDetail.optInt(ApiPlan.Detail.IsLTR, 0) == 1) {
                mBundle.putString("LTRId", mPlanDetail.optString(ApiPlan.Detail.LTRId, ""));
            }
            startNewFragment(new FragmentPlanDetail_Jiaoyi(), mBundle, true);

        } else if (v.getId() == R.id.imageView4) {
            startNewFragment(new FragmentPlanDetail_Taolun(), getArguments(), true);


        }

    }

    public void loadData() {

        // The request posts the plan id as a form field; a failure only shows the server's error
        // text, leaving the previous UI in place.
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/CFPlansBuyHouse/GetCfHouseInfo");
        request.setFormField("Id", mPlanId);

        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(getActivity(), errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {

                // updateUI runs before sPlanDetail is assigned, so anything reading sPlanDetail
                // during updateUI still sees the previous response.
                updateUI(responseData);
                sPlanDetail = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
            }
        });
    }

    protected int iPlanType;

    /**
     * Stores PlanType, posts a status and type query, and enables the action button only if the
     * returned Datas list is non-empty. With zero entries the button becomes unclickable and gets
     * a grey label.
     */
    protected void loadHandData(int PlanType) {

        iPlanType = PlanType;

        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/YHJMember/GetYHJmembersByPlan");
        request.setFormField("Status", 0);
        request.setFormField("PlanType", 1);

        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onFailure(int httpCode, String errorText) {
            }

            @Override
            public void onSuccess(JsonObject responseData) {

                JsonArray newHandCount = responseData.optJsonArray(cn.sharesdk.net.JsonResponse.ResponseKey.Datas, new JsonArray());
                Log.d("newHandCount", newHandCount.size() + "——————————");
                if (newHandCount.size() > 0) {
                    mViewBinder.getView(R.id.ok, IconTextView.class).setClickable(true);
                } else {
                    mViewBinder.getView(R.id.ok, IconTextView.class).setClickable(false);
                    mViewBinder.getView(R.id.ok, IconTextView.class).setText("仅限新注册用户");
                    mViewBinder.getView(R.id.ok, IconTextView.class).setTextColor(Color.parseColor("#FFFFFF"));
                    mViewBinder.getView(R.id.ok, IconTextView.class).setBackgroundColor(Color.parseColor("#999999"));
                }

            }
        });
    }

    private void updateUI(final JsonObject responseData) {

        // A missing Data object becomes an empty one, so every opt read below falls back to its
        // default, for example 0% progress and zero counts.
        mPlanDetail = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());

        final JsonArray mAdsList = mPlanDetail.optJsonArray(ApiPlan.Detail.AdList, new JsonArray());
        View mPicture = mViewBinder.getView(R.id.mPicture);
        mPicture.setVisibility(View.GONE);

        int mPercentage = mPlanDetail.optInt(ApiPlan.Detail.Percentage, 0);
        mViewBinder.getView(R.id.roundProgressBar, RoundProgressBar.class).setProgress(mPercentage);
        mViewBinder.getView(R.id.bfb, TextView.class).setText(mPercentage + "%");
        // Only an exact value of 100 recolours the percentage text; 99 keeps the layout's colour.
        if (mPercentage == 100){
            mViewBinder.getView(R.id.bfb, TextView.class).setTextColor(0xffe80647);
        }
        // The attendee count is a coloured span between two plain text pieces, defaulting to "0".
        mViewBinder.getView(R.id.canyuren, TextView.class).setText(new TextSpanBuilder().append("已有").append(mPlanDetail.optString(ApiPlan.Detail.AttendeesCount, "0"), 0, 0, 0xffe80647, 0).append("人参与凑钱"));
        mViewBinder.getView(R.id.dfje, TextView.class).setText("单份金额：" + mPlanDetail.optLong(ApiPlan.Detail.UnitPrice, 0) + "元");
        mViewBinder.getView(R.id.leftcount, TextView.class).setText("剩余份数：" + mPlanDetail.optLong(ApiPlan.Detail.RemainCount, 0) + "份");
        mViewBinder.getView(R.id.shouyilv, TextView.class).setText("预期年化收益率" + mPlanDetail.optString(ApiPlan.Summary.AnnualYield, ""));

        ViewGroup mLTRRootView = (ViewGroup) mViewBinder.getView(R.id.LTRRootView);
        mLTRRootView.setVisibility(View.GONE);
        // The LTR block shows only when IsLTR is 1, but its texts are filled in either way with
        // empty defaults.
        mLTRRootView.setVisibility(mPlanDetail.optInt(ApiPlan.Detail.IsLTR, 0) == 1 ? View.VISIBLE : View.GONE);
        mViewBinder.getView(R.id.LTRName, TextView.class).setText(mPlanDetail.optString(ApiPlan.Detail.LTRName, "") + " >>");
        mViewBinder.getView(R.id.LTRRate, TextView.class).setText(mPlanDetail.optString(ApiPlan.Detail.LTRRate, ""));
        mViewBinder.getView(R.id.LTRMoney, TextView.class).setText(mPlanDetail.optString(ApiPlan.Detail.LTRMoney, ""));
        // LTRId is read from mPlanDetail at click time, so it reflects the most recent load rather
        // than the one that attached the listener.
        mViewBinder.getView(R.id.LTRName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), ActivityPlanLTR_Detail.class);
                mIntent.putExtra("LTRId", mPlanDetail.optString(ApiPlan.Detail.LTRId, ""));
                startActivity(mIntent);
            }
        });

        String mStatus = mPlanDetail.optString(ApiPlan.Detail.Status, "");
        final CountdownView lefttime = (CountdownView) mViewBinder.getView(R.id.lefttime);
        final IconTextView ok = (IconTextView) mViewBinder.getView(R.id.ok);
        // The button's tag is either an Intent to start or a message to show on click
        ok.setTag(null);
        // Status is matched case-insensitively against three values. For any other value the
        // countdown and button keep their earlier styling, and the tag stays null, so clicks do
        // nothing.
        if (mStatus.equalsIgnoreCase("finished")) {
            String mEndAt = mPlanDetail.optString(ApiPlan.Detail.EndAt, "");
            // With no EndAt the countdown area shows a fixed ended message; otherwise it shows the
            // label followed by the end time.
            if ("".equals(mEndAt)) {
                mEndAt = "凑钱买房计划已结束";
            } else {
                mEndAt = "满标时间： " + mEndAt;
            }
            lefttime.setText(mEndAt);
            lefttime.setTextColor(Color.parseColor("#E70044"));


            GradientDrawable d = new GradientDrawable();
            d.setStroke((int) sd.density, 0xff999999);
            d.setColor(0xfffafafa);
            d.setCornerRadius((int) (5 * sd.density));
            ok.setBackgroundDrawable(d);
            ok.setTextColor(0xff999999);
            ok.setText("抢光了");
            ok.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The button stays enabled even when the plan is finished, so the click still reaches
            // onClick and shows the tag's message.
            ok.setEnabled(true);
            ok.setTag("凑钱买房计划已结束");
        } else if (mStatus.equalsIgnoreCase("progressing")) {
            lefttime.setTextColor(Color.parseColor("#E70044"));
            // The server's remaining time is multiplied by 1000 and added to BaselineTime. For
            // example, 90 gives a target of BaselineTime + 90000.
            long time = mPlanDetail.BaselineTime + mPlanDetail.optLong(ApiPlan.Detail.TimeRemaining, 0) * 1000;
            lefttime.setTextLable("剩余时间：");
            lefttime.setTargetTime(time);


            GradientDrawable d = new GradientDrawable();
            d.setStroke((int) sd.density, 0xffe70044);
            d.setColor(0xffe70044);
            d.setCornerRadius((int) (5 * sd.density));
            ok.setBackgroundDrawable(d);
            ok.setTextColor(0xffffffff);
            ok.setEnabled(true);
            ok.setText("马上凑钱");
            ok.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // With zero or negative remaining shares, the click shows a message instead of opening
            // the order screen. Otherwise the Intent carries the plan id as ID.
            if (mPlanDetail.optLong(ApiPlan.Detail.RemainCount, 0) <= 0) {
                ok.setTag("当前凑钱计划剩余份数不足！");
            } else {
                Intent intent = new Intent(getActivity(), ActivityPlanBuildOrder.class);
                intent.putExtra("ID", mPlanId);
                ok.setTag(intent);
            }
        } else if (mStatus.equalsIgnoreCase("abouttobegin")) {
            // Same target-time calculation as the progressing branch, but using the distance to
            // the start time.
            long time = mPlanDetail.BaselineTime + mPlanDetail.optLong(ApiPlan.Detail.DistanceStartTime, 0) * 1000;
            lefttime.setTextColor(Color.parseColor("#E70044"));
            lefttime.setTextLable("剩余时间：");
            lefttime.setTargetTime(time);

            GradientDrawable d = new GradientDrawable();
            d.setStroke((int) sd.density, 0xff467539);
            d.setColor(0xfffafafa);
            d.setCornerRadius((int) (5 * sd.density));
            ok.setBackgroundDrawable(d);
            ok.setTextColor(0xff467539);
            ok.setText("即将开始");
            ok.setEnabled(true);
            ok.setTag("凑钱买房计划即将开始，敬请期待喔！");
        }

        final JsonArray mDatas = responseData.optJsonArray(cn.sharesdk.net.JsonResponse.ResponseKey.Datas, new JsonArray());
        final LinearLayout lv = (LinearLayout) mViewBinder.getView(R.id.lv);
        // Old rows are cleared first, because updateUI runs on every resume and reload and would
        // otherwise append duplicates.
        lv.removeAllViews();

        for (int i = 0; i < mDatas.size(); i++) {

            JsonObject item = mDatas.optJsonObject(i, new JsonObject());
            ViewGroup child = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.plan_item_detail_extra_1, null);
            ((TextView) child.getChildAt(0)).setText(item.optString("Title", ""));
            ((TextView) child.getChildAt(1)).setText(item.optString("Content", ""));

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row is full width and as tall as
            // its title and content.
            lv.addView(child, new ViewGroup.LayoutParams(-1, -2));
        }


        //交易情况
        int mOrderCount = mPlanDetail.optInt(ApiPlan.Detail.OrderCount, 0);
        // Counts above 999 are capped in the badge text, so 1200 shows "999+".
        mViewBinder.getView(R.id.jyqp, TextView.class).setText(mOrderCount > 999 ? "999+" : ("" + mOrderCount));
        // A zero count hides the badge with INVISIBLE, which keeps its layout space so
        // neighbouring views do not shift.
        mViewBinder.getView(R.id.jyqp, TextView.class).setVisibility(mOrderCount > 0 ? View.VISIBLE : View.INVISIBLE);

        //讨论区
        int mCommentCount = mPlanDetail.optInt(ApiPlan.Detail.CommentCount, 0);
        mViewBinder.getView(R.id.tlqp, TextView.class).setText(mCommentCount > 999 ? "999+" : ("" + mCommentCount));
        mViewBinder.getView(R.id.tlqp, TextView.class).setVisibility(mCommentCount > 0 ? View.VISIBLE : View.INVISIBLE);

        //公告
        int mPlanNoticeCount = mPlanDetail.optInt(ApiPlan.Detail.PlanNoticeCount, 0);
        mViewBinder.getView(R.id.ggqp, TextView.class).setText(mPlanNoticeCount > 999 ? "999+" : ("" + mPlanNoticeCount));
        mViewBinder.getView(R.id.ggqp, TextView.class).setVisibility(mPlanNoticeCount > 0 ? View.VISIBLE : View.INVISIBLE);

        ComTitleView mMyTitle = super.getMyTitle();
        if (mMyTitle != null) {
            // Each load installs a fresh listener. Its share dialog is built on the first tap from
            // the data of that load and reused on later taps.
            mMyTitle.init("计划详情", true, R.mipmap.ic_share_white_default, new View.OnClickListener() {

                private ShareDialog mShareDialog;

                @Override
                public void onClick(View v) {
                    if (mShareDialog == null) {
                        mShareDialog = new ShareDialog(getActivity());
                        String title = mPlanDetail.optString(ApiPlan.Detail.Title, "");
                        // The first ad entry is used as the share image; it is null when the ad
                        // list is empty.
                        String imgUrl = mAdsList.optString(0, null);
                        int iUnitPrice = mPlanDetail.optInt(ApiPlan.Detail.UnitPrice, 0);
                        double iAnnualYield = mPlanDetail.optDouble(ApiPlan.Summary.AnnualYield, 0);

                        String mUrl = String.format("http://share.example/Raise/Index/%s", mPlanDetail.optString(ApiPlan.Detail.Id, "0"));
                        // The yield is formatted to two decimals and the days as an integer, so
                        // 8.5 and 30 become "30" days and "8.50%".
                        String mContent = String.format("凑钱买房，共享收益，100元起投，项目周期%d天，预期年化收益率%.2f%%。", mPlanDetail.optInt(ApiPlan.Detail.Days, 0), iAnnualYield);
                        mShareDialog.show(ShareDialog.getCustomParams("小房东", title, imgUrl, mUrl, mContent));
                    } else {
                        mShareDialog.show();
                    }
                }
            });
        }


    }

    @Override
    public void onPageChanged(View targetPage, int currPage, int totalPage) {
        // currPage is zero-based, so the first of five pages shows "1/5".
        final ViewGroup mLoopViewBar = (ViewGroup) mViewBinder.getView(R.id.mLoopViewBar);
        ((TextView) mLoopViewBar.getChildAt(0)).setText("受委托销售房产图片");
        ((TextView) mLoopViewBar.getChildAt(1)).setText((currPage + 1) + "/" + (totalPage));


    }
}
