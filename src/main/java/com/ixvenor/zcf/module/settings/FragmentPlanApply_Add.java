/*
 * Builds the form for publishing a pooled home-purchase plan and posts it to
 * /HousePlan/AddBuyHousePlan. IntialComponent wires the toggles and choice dialogs and prefills
 * contact fields from the current user's profile. It then clicks the first house-type and
 * owner-type toggles so both panels start in mode 1. The two switch methods show or hide form rows
 * for the chosen modes, and saveData relies on that visibility, leaving hidden rows out of the
 * request. A null or empty collected value stops submission with a toast; on success the fragment
 * moves to the plan list.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UiBuilder;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.Map;

/**
 * 发布买房计划
 */
public class FragmentPlanApply_Add extends CustomTitleFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.settings_applyplan_fragment_add, null);
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        // The fragment is the single click listener for these views; onClick dispatches on the
        // view id.
        mViewBinder.getView(R.id.mBtnOK).setOnClickListener(this);
        mViewBinder.getView(R.id.mHouseTypeGroup1).setOnClickListener(this);
        mViewBinder.getView(R.id.mHouseTypeGroup2).setOnClickListener(this);
        mViewBinder.getView(R.id.mOwnerTypeGroup1).setOnClickListener(this);
        mViewBinder.getView(R.id.mOwnerTypeGroup2).setOnClickListener(this);
        UiBuilder.initAreaDialog(mViewBinder.getView(R.id.Address, TextView.class), true, true);
        // Each option is an array of [label] or [label, code]; the decoration options carry only
        // labels, and saveData sends this field's displayed text rather than a code.
        UiBuilder.initChoiceDialog(mViewBinder.getView(R.id.Decorate, TextView.class), true, false, "装修",
                "[['毛坯'],['简装修'], ['中装修'], ['精装修'], ['豪华装修']]");
        UiBuilder.initChoiceDialog(mViewBinder.getView(R.id.BuildingType, TextView.class), true, false, "类型",
                "[['住宅',1], ['商铺',2], ['写字楼',3], ['公寓',4], ['别墅',5], ['其他',6]]");
        UiBuilder.initChoiceDialog(mViewBinder.getView(R.id.Sex, TextView.class), true, false, "性别",
                "[['男',1],['女',2]]");
        // The profile load fills name, mobile and gender; a null result leaves these fields empty
        // for the user to type.
        SysInterface.User.get(false, new SysInterface.Callback() {
            @Override
            public void onLoaded(JsonObject result) {
                if (result != null) {
                    mViewBinder.getView(R.id.ContactName, TextView.class).setText(result.optString(ApiAccount.Users.RealName, ""));
                    mViewBinder.getView(R.id.PhoneNumber, TextView.class).setText(result.optString(ApiAccount.Users.Mobile, ""));
                    int mSex = result.optInt(ApiAccount.Users.Gender, 0);
                    mViewBinder.getView(R.id.Sex, TextView.class).setText((mSex == 1) ? "男" : (mSex == 2 ? "女" : ""));
                    // Only genders 1 and 2 are stored, as a String because saveData casts this tag
                    // to String; any other value, such as the default 0, clears both text and tag,
                    // so Sex is then not submitted.
                    mViewBinder.getView(R.id.Sex, TextView.class).setTag(R.id.tag_item_1, (mSex == 1 || mSex == 2) ? String.valueOf(mSex) : null);
                }
            }
        });
        // This must run after the listeners above are attached, otherwise the click does nothing
        // and the rows keep their layout-default visibility; it starts the form as a new house (1)
        // from an individual (1).
        mViewBinder.getView(R.id.mHouseTypeGroup1).performClick();//default: 菜单1
        mViewBinder.getView(R.id.mOwnerTypeGroup1).performClick();//default: 菜单1
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("发起凑钱买房计划", true, R.mipmap.ic_myproject_list, this);
    }

    //房源数据项
    public enum FieldKey {
        //房源基本信息
        HouseType("[int]房源类型:1-新房; 2-二手房."),//新房/二手房
        /**
         * Constant names are used as request field names; the bracketed prefix records the value
         * type, such as [int] or [float], or a maximum text length, such as [100] for the
         * community name.
         */
        CommunityName("[100]小区名称"),
        Province("[50]省"),
        City("[50]市"),
        District("[50]区"),
        Street("[50]街道"),
        Address("[500]详细地址"),
        BuildingType("[int][类型]{1.住宅  2.商铺  3.写字楼  4.公寓  5.别墅  6.其他}"),
        HouseTotal("[int] (新房)套数"),
        Proportion("[float]面积"),
        Room("[int]室"),
        Saloon("[int]厅"),
        Toilet("[int]卫"),
        Floor("[int]第{0}层"),
        TotalFloor("[int]共{0}层"),
        Decorate("[50]装修"),//装修

        /**
         * The amount to raise is always submitted, so an empty amount blocks saving.
         */
        WantBuyMoney("[float]需要凑钱金额"),

        UserType("[int]发起人类型：1-个人，2-机构"),
        OrganizationName("[50]发起人-机构名称"),
        ContactName("[50]发起人-姓名"),
        Sex("[int]发起人-性别: 1-男，2-女，4-保密,"),
        PhoneNumber("[50]发起人-手机号"),
        Age("[int]发起人-年龄"),
        Job("[50]发起人-职业");
        FieldKey(String mDescrition) {

        }
    }

    /**
     * 切换小区/面积面板
     */
    public void switchHouseTypePannel(int mHouseType) {
        // Type 1 is a new house (project name, total area, unit count) and 2 a second-hand one
        // (rooms and floors). Parent rows are toggled so label and input hide together. Labels are
        // padded with full-width spaces to six characters, e.g. 总面积： plus two spaces.
        mViewBinder.getView(R.id.mHouseTypeGroup1, IconTextView.class).setChecked(mHouseType == 1);
        mViewBinder.getView(R.id.mHouseTypeGroup2, IconTextView.class).setChecked(mHouseType == 2);
        mViewBinder.getView(R.id.labCommunityName, TextView.class).setText(mHouseType == 1 ? "项目名称：　" : "小区名称：　");
        mViewBinder.getView(R.id.labProportion, TextView.class).setText(mHouseType == 1 ? "总面积：　　" : "面积：　　　");
        ((View) mViewBinder.getView(R.id.HouseTotal).getParent()).setVisibility(mHouseType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Room).getParent()).setVisibility(mHouseType == 2 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Floor).getParent()).setVisibility(mHouseType == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换 机构 和 个人 面板
     */
    public void switchOwnerTypePannel(int mOwnerType) {
        // Type 1 is an individual, with age and job shown, and 2 an organisation, with its name
        // shown; the name label switches between 姓名 and 联系人 but keeps the same six-character
        // padded width.
        mViewBinder.getView(R.id.mOwnerTypeGroup1, IconTextView.class).setChecked(mOwnerType == 1);
        mViewBinder.getView(R.id.mOwnerTypeGroup2, IconTextView.class).setChecked(mOwnerType == 2);
        mViewBinder.getView(R.id.labContactName, TextView.class).setText(mOwnerType == 1 ? "姓名：　　　" : "联系人：　　");
        ((View) mViewBinder.getView(R.id.OrganizationName).getParent()).setVisibility(mOwnerType == 2 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Age).getParent()).setVisibility(mOwnerType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Job).getParent()).setVisibility(mOwnerType == 1 ? View.VISIBLE : View.GONE);
    }

    private void saveData() {
        // Both modes are read back from the toggle state rather than kept in a field, so they
        // match what the panels show.
        int mHouseType = mViewBinder.getView(R.id.mHouseTypeGroup1, IconTextView.class).isChecked() ? 1 : 2;
        int mUserType = mViewBinder.getView(R.id.mOwnerTypeGroup1, IconTextView.class).isChecked() ? 1 : 2;

        JsonObject mHouseRes = new JsonObject();
        mHouseRes.put(FieldKey.HouseType, mHouseType);//新房/二手房
        mHouseRes.put(FieldKey.UserType, mUserType);//个人/机构
        mHouseRes.put(FieldKey.CommunityName, mViewBinder.getView(R.id.CommunityName, TextView.class).getText());
        TextView txtArea = mViewBinder.getView(R.id.Address, TextView.class);
        // City and province are sent as fixed values, while district and street come from tags on
        // the address field and are left out when empty.
        mHouseRes.put("City", "武汉");
        mHouseRes.put("Province", "湖北");
        if (!TextUtils.isEmpty((String) txtArea.getTag(R.id.tag_item_1)))
            mHouseRes.put("District", (String) txtArea.getTag(R.id.tag_item_1));
        if (!TextUtils.isEmpty((String) txtArea.getTag(R.id.tag_item_2)))
            mHouseRes.put("Street", (String) txtArea.getTag(R.id.tag_item_2));
        // When no building type code is stored, an empty string is put, which the completeness
        // check below turns into a blocked submission.
        Object mBuildingType = mViewBinder.getView(R.id.BuildingType).getTag(R.id.tag_item_1);
        mHouseRes.put(FieldKey.BuildingType, mBuildingType == null ? "" : mBuildingType.toString());

        // isShown is false when the row or any ancestor is hidden, so fields of the inactive mode
        // are skipped and cannot fail validation; e.g. for a new house, empty room and floor
        // inputs are ignored.
        if (mViewBinder.getView(R.id.HouseTotal).isShown())
            mHouseRes.put(FieldKey.HouseTotal, mViewBinder.getView(R.id.HouseTotal, TextView.class).getText().toString());
        mHouseRes.put(FieldKey.Proportion, mViewBinder.getView(R.id.Proportion, TextView.class).getText().toString());

        if (mViewBinder.getView(R.id.Room).isShown()) {
            mHouseRes.put(FieldKey.Room, mViewBinder.getView(R.id.Room, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.Saloon, mViewBinder.getView(R.id.Saloon, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.Toilet, mViewBinder.getView(R.id.Toilet, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.Floor, mViewBinder.getView(R.id.Floor, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.TotalFloor, mViewBinder.getView(R.id.TotalFloor, TextView.class).getText().toString());
        }

        mHouseRes.put(FieldKey.Decorate, mViewBinder.getView(R.id.Decorate, TextView.class).getText());

        mHouseRes.put(FieldKey.WantBuyMoney, mViewBinder.getView(R.id.WantBuyMoney, TextView.class).getText());

        if (mViewBinder.getView(R.id.OrganizationName).isShown())
            mHouseRes.put(FieldKey.OrganizationName, mViewBinder.getView(R.id.OrganizationName, TextView.class).getText());
        mHouseRes.put(FieldKey.ContactName, mViewBinder.getView(R.id.ContactName, TextView.class).getText());
        // Sex is optional: it is added only when a code is stored, so a missing gender never
        // blocks saving.
        if (!TextUtils.isEmpty((String) mViewBinder.getView(R.id.Sex).getTag(R.id.tag_item_1)))
            mHouseRes.put(FieldKey.Sex, mViewBinder.getView(R.id.Sex).getTag(R.id.tag_item_1));
        mHouseRes.put(FieldKey.PhoneNumber, mViewBinder.getView(R.id.PhoneNumber, TextView.class).getText());
        if (mViewBinder.getView(R.id.Age).isShown())
            mHouseRes.put(FieldKey.Age, mViewBinder.getView(R.id.Age, TextView.class).getText());
        if (mViewBinder.getView(R.id.Job).isShown())
            mHouseRes.put(FieldKey.Job, mViewBinder.getView(R.id.Job, TextView.class).getText());

        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/HousePlan/AddBuyHousePlan");
        // Validation and form building share one pass: the first null or empty value returns
        // before anything is sent, and the partly filled request is simply dropped.
        for (Map.Entry<String, Object> entry : mHouseRes.entrySet()) {
            Object mValue = entry.getValue();
            if (mValue == null || mValue.toString().equals("")) {
                UIHelper.showToast(getActivity(), "信息不完整，请完善后再提交！");
                return;
            }
            request.addFormField(entry.getKey(), entry.getValue());
        }
        // The progress dialog opened here is closed in onCompleted.
        UIHelper.showDialog(getActivity(), "正在提交数据，请稍后");
        HttpClient.request(request, new JsonResponse() {

            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                // The error text is shown as received and the user stays on the form to retry.
                UIHelper.showToast(getActivity(), errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                UIHelper.showToast(getActivity(), "保存成功！");
                // After a successful save, the list of submitted plans is opened.
                startNewFragment(new FragmentPlanApply_List(), null, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnOK:
                saveData();
                break;
            case R.mipmap.ic_myproject_list:
                startNewFragment(new FragmentPlanApply_List(), null, true);
                break;
            case R.id.mHouseTypeGroup1:
                switchHouseTypePannel(1);
                break;
            case R.id.mHouseTypeGroup2:
                switchHouseTypePannel(2);
                break;
            case R.id.mOwnerTypeGroup1:
                switchOwnerTypePannel(1);
                break;
            case R.id.mOwnerTypeGroup2:
                switchOwnerTypePannel(2);
                break;
        }
    }
}
