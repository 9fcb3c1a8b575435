/*
 * The home screen requests /Index/HomePage on every onResume and rebuilds its panels from the
 * response: the ad banner, a house card, a plan item and an equity transfer view. Six goto views
 * route to the house, plan and cash screens. Plan and cash both open HomeFundActivity, and the
 * cash ones add tab extra 1.
 */
package com.ixvenor.zcf.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ImageLoader;
import cn.sharesdk.utils.UIHelper;
import cn.sharesdk.view.SpanTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.house.HouseResMainActivity;
import com.ixvenor.zcf.module.plan.FragmentPlanHome;
import com.ixvenor.zcf.module.plan.ext.ViewPlanItem;
import com.ixvenor.zcf.module.settings.PersonCenterActivity;
import com.ixvenor.zcf.module.trade.EquityBuyHomeActivity;
import com.ixvenor.zcf.module.trade.EquityBuyView;
import com.ixvenor.zcf.views.BannerView;

public class HomeActivity extends CustomTitleActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.home_activity_main;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);
        mViewBinder.getView(R.id.mHouseGoto1).setOnClickListener(this);
        mViewBinder.getView(R.id.mHouseGoto2).setOnClickListener(this);
        mViewBinder.getView(R.id.mPlanGoto1).setOnClickListener(this);
        mViewBinder.getView(R.id.mPlanGoto2).setOnClickListener(this);
        mViewBinder.getView(R.id.mCashGoto1).setOnClickListener(this);
        mViewBinder.getView(R.id.mCashGoto2).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume means coming back from any opened screen refreshes the data, and the
        // progress dialog shows each time.
        loadData();
    }

    public void loadData() {
        JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Index/HomePage");
        UIHelper.showDialog(this, "正在载入数据，请稍候…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                UIHelper.dismissDialog();
                // Responses other than 200 only dismiss the dialog and leave the previous panels
                // as they were.
                if (responseCode == 200) {
                    JsonObject mData = new JsonObject(responseText);
                    updateUI(mData);
                }
            }
        });
    }

    /**
     * Each panel is emptied with removeAllViews before its new child is added, so repeated
     * refreshes do not stack up duplicate views. Missing models fall back to empty JsonObjects, so
     * the child views are still built, from defaults.
     */
    public void updateUI(JsonObject mData) {
        BannerView mBannerView = (BannerView) mViewBinder.getView(R.id.mBannerView);
        mBannerView.start(mData.optJsonArray("AdModel", new JsonArray()));

        FrameLayout mHousePannel = (FrameLayout) mViewBinder.getView(R.id.mHousePannel);
        mHousePannel.removeAllViews();
        View houseView = createHouse(mData.optJsonObject("HouseModel", new JsonObject()));
        mHousePannel.addView(houseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout mPlanPannel = (FrameLayout) mViewBinder.getView(R.id.mPlanPannel);
        mPlanPannel.removeAllViews();
        ViewPlanItem mViewPlan = new ViewPlanItem(this);
        mViewPlan.setPlanDetail(mData.optJsonObject("PlanModel", new JsonObject()));
        mPlanPannel.addView(mViewPlan, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // mCashGoto2 is hidden when isNull reports EquitytTransferModel as null, yet the equity
        // view is still added, built from an empty object.
        mViewBinder.getView(R.id.mCashGoto2).setVisibility(mData.isNull("EquitytTransferModel") ? View.GONE : View.VISIBLE);
        ViewGroup mCashPannel = (ViewGroup) mViewBinder.getView(R.id.mCashPannel);
        mCashPannel.removeAllViews();
        EquityBuyView mEquityBuyView = new EquityBuyView(this);
        mEquityBuyView.setData(mData.optJsonObject("EquitytTransferModel", new JsonObject()));
        mCashPannel.addView(mEquityBuyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.mipmap.ic_home_settings:
                startActivity(new Intent(this, PersonCenterActivity.class));
                break;
            case R.id.mHouseGoto1:
            case R.id.mHouseGoto2:
                HouseResMainActivity.startActivitySelf(this, 1);
                break;
            case R.id.mPlanGoto1:
            case R.id.mPlanGoto2:
                startActivity(new Intent(this, HomeFundActivity.class));
                break;
            case R.id.mCashGoto1:
            case R.id.mCashGoto2:
                // The "tab" extra 1 separates the cash entry from the plan entry, which opens the
                // same activity without it.
                startActivity(new Intent(this, HomeFundActivity.class).putExtra("tab", 1));
                break;
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Inflates one house card with no parent and pads each side by 5 dp; at density 2.0 that is
     * (int)(5 × 2.0) = 10 px. Missing text fields show as empty, except SalePrice, which shows
     * "-". Area and Decoration are joined as "Area | Decoration", giving " | " when both are
     * missing.
     */
    private View createHouse(JsonObject detail) {
        View v = LayoutInflater.from(this).inflate(R.layout.house_buy_item_single_1, null);
        v.setPadding((int) (5 * sd.density), (int) (5 * sd.density), (int) (5 * sd.density), (int) (5 * sd.density));

        ImageLoader.displayImage(detail.optString("PhotosPath", ""), (ImageView) v.findViewById(R.id.ivPicture), R.drawable.ad_default);

        int iHouseStatus = detail.optInt("Status", -1);
        // Status values 6, 12 and 32 each pick a flag image; any other value, including -1 when
        // Status is missing, hides the flag.
        if (iHouseStatus == 6) {
            ((ImageView) v.findViewById(R.id.ivFlag)).setImageResource(R.mipmap.ic_zaishou);
        } else if (iHouseStatus == 12) {
            ((ImageView) v.findViewById(R.id.ivFlag)).setImageResource(R.mipmap.ic_yishou);
        } else if (iHouseStatus == 32) {
            ((ImageView) v.findViewById(R.id.ivFlag)).setImageResource(R.mipmap.ic_yiyuding);
        } else {
            ((ImageView) v.findViewById(R.id.ivFlag)).setVisibility(View.GONE);
        }
        ((TextView) v.findViewById(R.id.tv0)).setText(detail.optString("Title", ""));
        ((TextView) v.findViewById(R.id.tv1)).setText(new SpannableStringBuilder(detail.optString("Area", "")).append(" | ").append(detail.optString("Decoration", "")));
        ((SpanTextView) v.findViewById(R.id.tv2)).setBorderVisible(true);
        ((SpanTextView) v.findViewById(R.id.tv2)).setSpanText(detail.optSplitArray("Feature", ","));
        ((TextView) v.findViewById(R.id.tv3)).setText(detail.optString("PreferentialDetail", ""));
        ((TextView) v.findViewById(R.id.tv3)).setSelected(true);
        ((TextView) v.findViewById(R.id.tv4)).setText(detail.optString("SalePrice", "-"));
        ((TextView) v.findViewById(R.id.tv5)).setVisibility(View.GONE);
        return v;
    }
}
