/*
 * Loads one lead-investor record by the "LTRId" intent extra and renders it as label/value rows in
 * a vertical layout built in code. IntialComponent creates the container and starts loadData.
 * loadData posts the id and passes the response's Data object to updateUI, which clears the
 * container and adds rows for either the organisation layout (Type 2) or the personal layout. Text
 * rows and the photo row share the same one-third label, two-thirds value layout.
 */
package com.ixvenor.zcf.module.plan;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ImageLoader;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class ActivityPlanLTR_Detail extends CustomTitleActivity {

    /**
     * Built in IntialComponent and refilled on each updateUI; every row is added to it.
     */
    private LinearLayout rootView = null;

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        rootView = new LinearLayout(ActivityPlanLTR_Detail.this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // A width and height of -1 is MATCH_PARENT, so the container fills the content area.
        mContentView.addView(rootView, new LinearLayout.LayoutParams(-1, -1));

        loadData();
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);

        title.init("领投人详情", true);
    }


    private void loadData() {
        // A missing extra gives null, which is sent as the Id field as it stands.
        String LTRId = getIntent().getStringExtra("LTRId");

        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/LeadInvestor/GetLeadInvestorInfo");
        request.setFormField("Id", LTRId);
        UIHelper.showDialog(ActivityPlanLTR_Detail.this, "正在加载数据，请稍后…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                UIHelper.dismissDialog();
                super.onCompleted(responseCode, responseText);
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(ActivityPlanLTR_Detail.this, errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                // A response without a Data object falls back to an empty object, so updateUI
                // still renders every row using its default values.
                updateUI(responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject()));
            }
        });
    }

    /**
     * Clearing first keeps rows from doubling if this runs again. Type 2 picks the organisation
     * rows; any other value, including a missing Type (0), picks the personal rows. Missing values
     * show "---", except name and phone on the personal side and Involved on the organisation
     * side, which show empty.
     */
    private void updateUI(JsonObject mData) {
        rootView.removeAllViews();

        int mType = mData.optInt("Type", 0);

        if (mType == 2) {
            addTextItem(rootView, "机构名称", mData.optString(ApiLTR.Organization, "---"));
            addTextItem(rootView, "联系人", mData.optString(ApiLTR.Name, "---"));
            addTextItem(rootView, "手机号码", mData.optString(ApiLTR.Phone, "---"));
            addTextItem(rootView, "成立时间", mData.optString(ApiLTR.FoundingTime, "---"));
            addTextItem(rootView, "所属行业", mData.optString(ApiLTR.Profession, "---"));
            addTextItem(rootView, "资产规模", mData.optString(ApiLTR.AssetSize, "---"));
            addTextItem(rootView, "上年度收入", mData.optString(ApiLTR.Sndsr, "---"));
            addTextItem(rootView, "是否涉诉", mData.optString(ApiLTR.Involved, ""));
            addImageItem(rootView, "营业执照", mData.optString(ApiLTR.Photo, ""));
        } else {
            addTextItem(rootView, "姓名", mData.optString(ApiLTR.Name, ""));
            addTextItem(rootView, "手机号码", mData.optString(ApiLTR.Phone, ""));
            addTextItem(rootView, "年龄", mData.optString(ApiLTR.LTRAge, "---"));
            addTextItem(rootView, "性别", mData.optString(ApiLTR.LTRSex, "---"));
            addTextItem(rootView, "学历", mData.optString(ApiLTR.Education, "---"));
            addTextItem(rootView, "婚否", mData.optString(ApiLTR.Married, "---"));
            addTextItem(rootView, "职业", mData.optString(ApiLTR.Profession, "---"));
            addTextItem(rootView, "年收入", mData.optString(ApiLTR.AnnualEarnings, "---"));
            addTextItem(rootView, "是否涉诉", mData.optString(ApiLTR.Involved, "---"));
            addImageItem(rootView, "身份证照", mData.optString(ApiLTR.Photo, ""));
        }
    }

    private void addTextItem(LinearLayout parentView, String mLable, String mValue) {
        LinearLayout line = new LinearLayout(ActivityPlanLTR_Detail.this);
        line.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 3, and the label taking weight 1 and the value weight 2 at zero
        // width, the label gets one third of the row and the value two thirds.
        line.setWeightSum(3);
        // Padding is 10 dp converted to pixels; at a density of 2.0 that is 20 px on each side.
        line.setPadding((int) (10 * this.sd.density), (int) (10 * this.sd.density), (int) (10 * this.sd.density), (int) (10 * this.sd.density));
        line.setBackgroundResource(R.drawable.shape_line_bottom_2);

        TextView lableView = new TextView(ActivityPlanLTR_Detail.this);
        lableView.setText(mLable);
        line.addView(lableView, new LinearLayout.LayoutParams(0, -2, 1.0f));

        TextView valueView = new TextView(ActivityPlanLTR_Detail.this);
        valueView.setText(mValue);
        line.addView(valueView, new LinearLayout.LayoutParams(0, -2, 2.0f));

        // A height of -2 is WRAP_CONTENT, so each row is as tall as its text.
        parentView.addView(line, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Same row layout as addTextItem, with an image in the value column.
     */
    private void addImageItem(LinearLayout parentView, String mLable, String mUrl) {
        LinearLayout line = new LinearLayout(ActivityPlanLTR_Detail.this);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setWeightSum(3);
        line.setPadding((int) (10 * this.sd.density), (int) (10 * this.sd.density), (int) (10 * this.sd.density), (int) (10 * this.sd.density));
        line.setBackgroundResource(R.drawable.shape_line_bottom_2);

        TextView lableView = new TextView(ActivityPlanLTR_Detail.this);
        lableView.setText(mLable);
        line.addView(lableView, new LinearLayout.LayoutParams(0, -2, 1.0f));

        ImageView imgView = new ImageView(ActivityPlanLTR_Detail.this);
        // FIT_START keeps the image's aspect ratio and aligns it to the top-left of its column.
        imgView.setScaleType(ImageView.ScaleType.FIT_START);
        // Shows ad_default while the image loads and, depending on the loader, when the URL is
        // empty or fails.
        ImageLoader.displayImage(mUrl, imgView, R.drawable.ad_default);
        line.addView(imgView, new LinearLayout.LayoutParams(0, -2, 2.0f));

        parentView.addView(line, new LinearLayout.LayoutParams(-1, -2));
    }
}
