/*
 * Collects a house-purchase funding application for the house whose id and type arrive as intent
 * extras, then posts it as a form with an ID or business-licence photo. The two type toggles call
 * switchPannel, which shows either the personal field set (type 1) or the organisation field set
 * (type 2). onClick derives the type from which toggle is checked and hands it to saveData.
 * saveData validates, builds the form from only that type's fields, and on success opens
 * ActivityPlanLTR_List and closes this screen. The photo path travels from the crop callback to
 * saveData as the Photo view's tag.
 */
package com.ixvenor.zcf.module.plan;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.view.IconTextView;
import cn.sharesdk.widget.ZorImgCrop;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UiBuilder;
import com.ixvenor.zcf.utils.UrlHelp;
import com.ixvenor.zcf.views.ImageSelectorView;

import java.io.File;
import java.util.Map;

public class ActivityPlanLTR_Add extends CustomTitleActivity implements View.OnClickListener {

    /**
     * Stays -1 when the intent has no "HouseID" extra; saveData refuses to submit while it is
     * negative.
     */
    private int mHouseID = -1;

    /**
     * Same -1 sentinel as mHouseID, checked in saveData.
     */
    private int mHouseType = -1;


    @Override
    protected int getLayoutResId() {
        return R.layout.plan_ltr_activity_add;
    }


    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        // A missing extra is not rejected here, so the user can fill in the whole form and only be
        // stopped at submit time.
        this.mHouseID = getIntent().getIntExtra("HouseID", -1);
        this.mHouseType = getIntent().getIntExtra("HouseType", -1);

        // The sex options carry labels only, while Married and Involved pair each label with 1 or
        // 0; saveData sends the sex as text but reads the other two from the view's tag.
        UiBuilder.initChoiceDialog(this.mViewBinder.getView(R.id.LTRSex, TextView.class), true, false, "性别", "[['男'],['女']]", -1);
        UiBuilder.initChoiceDialog(this.mViewBinder.getView(R.id.Married, TextView.class), true, false, "婚否", "[['是',1],['否',0]]", -1);
        UiBuilder.initChoiceDialog(this.mViewBinder.getView(R.id.Involved, TextView.class), true, false, "是否涉诉", "[['是',1],['否',0]]", -1);

        //加载申请人信息
        SysInterface.User.get(false, new SysInterface.Callback() {
            @Override
            public void onLoaded(JsonObject result) {
                // A null profile leaves the fields blank for manual entry.
                if (result != null) {
                    ActivityPlanLTR_Add.this.mViewBinder.getView(R.id.Name, TextView.class).setText(result.optString(ApiAccount.Users.RealName, ""));
                    ActivityPlanLTR_Add.this.mViewBinder.getView(R.id.Phone, TextView.class).setText(result.optString(ApiAccount.Users.Mobile, ""));

                    int mSex = result.optInt(ApiAccount.Users.Gender, 0);
                    // Gender 1 maps to 男 and 2 to 女; any other value, including the default 0,
                    // leaves the field empty for the user to choose.
                    ActivityPlanLTR_Add.this.mViewBinder.getView(R.id.LTRSex, TextView.class).setText(mSex == 1 ? "男" : (mSex == 2 ? "女" : ""));
                }
            }
        });

    }


    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);

        // The title icon's click comes back to onClick under the icon's resource id, which is why
        // a drawable id appears as a case there.
        title.init("申请凑钱买房", true, R.mipmap.ic_calendar_white, this);

        mViewBinder.getView(R.id.Photo).setOnClickListener(this);
        mViewBinder.getView(R.id.mBtnOK).setOnClickListener(this);

        mViewBinder.getView(R.id.mTypeGroup1).setOnClickListener(this);
        mViewBinder.getView(R.id.mTypeGroup2).setOnClickListener(this);
        // This must run after the listeners are set, or switchPannel(1) would not fire and both
        // field sets would stay visible with neither toggle checked.
        mViewBinder.getView(R.id.mTypeGroup1).performClick();
    }

    /**
     * Each row is toggled through its parent view, so the whole row including its label hides. A
     * value other than 1 or 2 unchecks both toggles and hides both field sets.
     */
    public void switchPannel(int mType) {
        this.mViewBinder.getView(R.id.mTypeGroup1, IconTextView.class).setChecked(mType == 1);
        this.mViewBinder.getView(R.id.mTypeGroup2, IconTextView.class).setChecked(mType == 2);

        ((View) mViewBinder.getView(R.id.LTRAge).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.LTRSex).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Education).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Married).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Profession).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.AnnualEarnings).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);

        ((View) mViewBinder.getView(R.id.Organization).getParent()).setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.FoundingTime).getParent()).setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Industry).getParent()).setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.AssetSize).getParent()).setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Sndsr).getParent()).setVisibility(mType == 2 ? View.VISIBLE : View.GONE);

        // The labels are padded with full-width spaces so they line up in the layout.
        this.mViewBinder.getView(R.id.labName, TextView.class).setText(mType == 1 ? "姓名　　　　" : "联系人　　　");
        this.mViewBinder.getView(R.id.labPhoto, TextView.class).setText(mType == 1 ? "身份证照　　" : "营业执照　　");
        this.mViewBinder.getView(R.id.Photo, ImageSelectorView.class).setText(mType == 1 ? "点击上传身份证照片" : "点击上传营业执照照片");
    }

    /**
     * Stops at the first failing check with a toast: bad type, missing house id, missing house
     * type, any empty field, then a missing photo. Only when all pass is the request sent.
     */
    private void saveData(int mType) {
        if (mType!=1&&mType!=2) {
            UIHelper.showToast(this, "参数错误：申请人类型错误");
            return;
        }

        if (mHouseID < 0) {
            UIHelper.showToast(this, "参数错误：缺少房源ID");
            return;
        }

        if (mHouseType < 0) {
            UIHelper.showToast(this, "参数错误：缺少房源类型");
            return;
        }

        // Only the keys for the chosen type are added, so the hidden fields of the other type
        // cannot block submission.
        JsonObject mHouseRes = new JsonObject();
        mHouseRes.put(ApiLTR.HouseId, mHouseID);
        mHouseRes.put(ApiLTR.HouseType, mHouseType);
        mHouseRes.put(ApiLTR.Type, mType);
        mHouseRes.put(ApiLTR.Name, this.mViewBinder.getView(R.id.Name, TextView.class).getText().toString());
        mHouseRes.put(ApiLTR.Phone, this.mViewBinder.getView(R.id.Phone, TextView.class).getText().toString());
        // Reads the tag stored under tag_item_1, not the visible text; if the tag was never set it
        // is null and the completeness loop rejects the form.
        mHouseRes.put(ApiLTR.Involved, this.mViewBinder.getView(R.id.Involved, TextView.class).getTag(R.id.tag_item_1));

        if(mType==1){
            mHouseRes.put(ApiLTR.LTRAge, this.mViewBinder.getView(R.id.LTRAge, TextView.class).getText().toString());
            mHouseRes.put(ApiLTR.LTRSex, this.mViewBinder.getView(R.id.LTRSex, TextView.class).getText().toString());
            mHouseRes.put(ApiLTR.Education, this.mViewBinder.getView(R.id.Education, TextView.class).getText().toString());
            mHouseRes.put(ApiLTR.Married, this.mViewBinder.getView(R.id.Married, TextView.class).getTag(R.id.tag_item_1));
            mHouseRes.put(ApiLTR.AnnualEarnings, this.mViewBinder.getView(R.id.AnnualEarnings, TextView.class).getText().toString());
            mHouseRes.put(ApiLTR.Profession, this.mViewBinder.getView(R.id.Profession, TextView.class).getText().toString());
        }

        if(mType==2){
            mHouseRes.put(ApiLTR.Organization, this.mViewBinder.getView(R.id.Organization, TextView.class).getText().toString());
            mHouseRes.put(ApiLTR.FoundingTime, this.mViewBinder.getView(R.id.FoundingTime, TextView.class).getText().toString());
            mHouseRes.put(ApiLTR.AssetSize, this.mViewBinder.getView(R.id.AssetSize, TextView.class).getText().toString());
            mHouseRes.put(ApiLTR.Sndsr, this.mViewBinder.getView(R.id.Sndsr, TextView.class).getText().toString());
            // The Industry field is sent under the Profession key; the detail screen reads
            // Profession back as the industry for type 2.
            mHouseRes.put(ApiLTR.Profession, this.mViewBinder.getView(R.id.Industry, TextView.class).getText().toString());
        }

        // The request method is POST_BIN, used here together with the File field added below.
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST_BIN, "/LTR/CreateLTR");
        // Any null or empty value aborts the whole submission. For example, a type 1 applicant who
        // leaves Education blank gets the "incomplete" toast and nothing is sent.
        for (Map.Entry<String, Object> entry : mHouseRes.entrySet()) {
            Object mValue = entry.getValue();
            if (mValue == null || mValue.toString().equals("")) {
                UIHelper.showToast(this, "信息不完整，请完善后再提交！");
                return;
            }else{
                request.setFormField(entry.getKey(), entry.getValue());
            }
        }

        // The tag holds the cropped image path set in onImgCroped; before any crop it is null,
        // which isEmpty treats as empty.
        if (TextUtils.isEmpty((String) this.mViewBinder.getView(R.id.Photo).getTag())) {
            UIHelper.showToast(this, "请选择照片");
            return;
        } else {
            request.setFormField(ApiLTR.Photo.name(), new File("" + this.mViewBinder.getView(R.id.Photo).getTag()));
        }

        UIHelper.showDialog(this, "正在提交数据，请稍候…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                // Dismisses the progress dialog before the base handler runs, whatever the
                // outcome.
                UIHelper.dismissDialog();
                super.onCompleted(responseCode, responseText);
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(ActivityPlanLTR_Add.this, errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                UIHelper.showToast(ActivityPlanLTR_Add.this, "信息提交成功");
                Intent intent = new Intent(ActivityPlanLTR_Add.this, ActivityPlanLTR_List.class);
                startActivity(intent);
                // Finishing removes the filled form from the back stack, so Back from the list
                // does not return to it.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.mipmap.ic_calendar_white:
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", UrlHelp.getInfoUrl(45));
                intent.putExtra("title", "申请凑钱买房规则");
                startActivity(intent);
                break;

            case R.id.mTypeGroup1:
                switchPannel(1);
                break;

            case R.id.mTypeGroup2:
                switchPannel(2);
                break;

            case R.id.Photo:
                // Asks the crop dialog for an 856 by 540 image and shows the result in place.
                new ZorImgCrop(this).showCropDialog(856, 540, new ZorImgCrop.CropListener() {
                    @Override
                    public void onImgCroped(String path) {
                        ImageView imgPhoto = (ImageView) ActivityPlanLTR_Add.this.mViewBinder.getView(R.id.Photo);
                        imgPhoto.setImageBitmap(BitmapFactory.decodeFile(path));
                        // Saves the path for saveData to read back.
                        imgPhoto.setTag(path);
                    }
                });
                break;

            case R.id.mBtnOK:
                // Any state other than toggle 2 being checked counts as type 1.
                int mType = this.mViewBinder.getView(R.id.mTypeGroup2, IconTextView.class).isChecked() ? 2 : 1;

                saveData(mType);
                break;

            default:
                break;
        }
    }


}
