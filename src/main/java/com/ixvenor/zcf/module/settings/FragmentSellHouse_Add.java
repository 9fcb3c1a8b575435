/*
 * Collects a property-for-sale application in personal mode (1) or developer mode (2) and posts it
 * as a multipart form with certificate photos. IntialComponent wires the type toggles, choice
 * dialogs and submit button to onClick, fills the initiator fields from the user profile, then
 * selects personal mode. switchPannel shows the rows for the chosen mode and swaps the type list.
 * saveData reads the fields into a JsonObject keyed by FieldKey, rejects any empty value, attaches
 * the photos and, on success, opens the sale-record list.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;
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
import com.ixvenor.zcf.views.ImageAlbumsView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FragmentSellHouse_Add extends CustomTitleFragment implements View.OnClickListener {


    /**
     * Constant names double as the form field names sent by saveData, and Photos.name() is used
     * directly. Each description notes the value type or maximum length in brackets and the
     * meaning of the numeric codes, but the constructor drops it.
     */
    public enum FieldKey {

        Type("[int]属性-类型：1.个人、2.开发商"),
        ProjectType("[int]开发商--类型： 1.住宅  2.商业 3.商住结合  4.其他"),
        HouseType("[int]个人--类型：  1.住宅  2.商铺  3.写字楼  4.公寓  5.别墅  6.其他"),
        CompoundName("[100]小区名称"),
        Address("[500]地址(省-市-区-街道)"),
        Units("[int]套数"),
        Area("[float]可售面积"),
        Room("[int]室"),
        Hall("[int]厅"),
        Toilet("[int]卫"),
        Floor("[int]第{0}层"),
        Layer("[int]共{0}层"),
        Decoration("[50]装修"),
        SalePrice("[double]售价"),
        Photos("[100]权属证件"),
        CompanyName("[50]发起人-公司名称"),
        UserName("[50]发起人-姓名"),
        Sex("[2]发起人-性别"),
        Mobile("[50]发起人-手机号");

        // 字段说明仅作文档用途，不保存
        FieldKey(String mDescrition) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.settings_sellhouse_fragment_add, null);
    }


    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);

        // These listeners must be in place before the last step of this method, which selects
        // personal mode through performClick on mTypeGroup1 and so runs switchPannel(1) through
        // onClick.
        mViewBinder.getView(R.id.mBtnOK).setOnClickListener(this);
        mViewBinder.getView(R.id.mTypeGroup1).setOnClickListener(this);
        mViewBinder.getView(R.id.mTypeGroup2).setOnClickListener(this);


        // 地址
        UiBuilder.initAreaDialog(mViewBinder.getView(R.id.Address, TextView.class), true, true);

        // 装修
        UiBuilder.initChoiceDialog(mViewBinder.getView(R.id.Decoration, TextView.class),
                true, false, "装修", "[['毛坯'],['简装修'], ['中装修'], ['精装修'], ['豪华装修']]");

        // 性别
        UiBuilder.initChoiceDialog(mViewBinder.getView(R.id.Sex, TextView.class),
                true, false, "性别", "[['男'],['女']]");


        // The profile load fills in the initiator name, mobile and sex; a null result leaves them
        // blank, and saveData then refuses to submit until the user fills them.
        SysInterface.User.get(false, new SysInterface.Callback() {
            @Override
            public void onLoaded(JsonObject result) {
                if (result != null) {
                    mViewBinder.getView(R.id.UserName, TextView.class).setText(result.optString(ApiAccount.Users.RealName, ""));
                    mViewBinder.getView(R.id.Mobile, TextView.class).setText(result.optString(ApiAccount.Users.Mobile, ""));
                    // Gender code 1 shows 男 and 2 shows 女; any other value, including the default
                    // 0 when the field is missing, leaves sex blank.
                    int mSex = result.optInt(ApiAccount.Users.Gender, 0);
                    mViewBinder.getView(R.id.Sex, TextView.class).setText(mSex == 1 ? "男" : (mSex == 2 ? "女" : ""));
                }
            }
        });


        // 默认选择个人模式
        mViewBinder.getView(R.id.mTypeGroup1).performClick();
    }


    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        // Passing this as the listener routes the list icon's click to onClick, where the case
        // keyed on R.mipmap.ic_myproject_list opens the sale-record list.
        mComTitleView.init("我要卖房", true, R.mipmap.ic_myproject_list, this);
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Checks the button matching mType, shows the rows for that mode and relabels the headings.
     * For example, mType 2 hides the Room, Floor and Decoration rows, shows CompanyName and Units,
     * and changes the compound label to a project label.
     */
    public void switchPannel(int mType) {
        mViewBinder.getView(R.id.mTypeGroup1, IconTextView.class).setChecked(mType == 1);
        mViewBinder.getView(R.id.mTypeGroup2, IconTextView.class).setChecked(mType == 2);

        ((View) mViewBinder.getView(R.id.Room).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Floor).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Decoration).getParent()).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.CompanyName).getParent()).setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
        ((View) mViewBinder.getView(R.id.Units).getParent()).setVisibility(mType == 2 ? View.VISIBLE : View.GONE);


        mViewBinder.getView(R.id.labHouseInfo, TextView.class).setText(mType == 1 ? "房产信息" : "项目信息");
        mViewBinder.getView(R.id.labCompoundName, TextView.class).setText(mType == 1 ? "小区名称：" : "项目名称：");

        // Both modes reuse the HouseType view, so the choice list is rebuilt on every switch: six
        // personal codes or four developer codes, matching the HouseType and ProjectType
        // descriptions in FieldKey.
        if (mType == 1) {
            UiBuilder.initChoiceDialog(mViewBinder.getView(R.id.HouseType, TextView.class),
                    true, false, "类型", "[['住宅',1], ['商铺',2], ['写字楼',3], ['公寓',4], ['别墅',5], ['其他',6]]");
        } else {
            UiBuilder.initChoiceDialog(mViewBinder.getView(R.id.HouseType, TextView.class),
                    true, false, "类型", "[['住宅',1],['商业',2],['商住结合',3],['其他',4]]");
        }
    }


    /**
     * mType picks which optional fields are read, matching the rows switchPannel shows. Values go
     * into the JsonObject first so that one loop can check them all; nothing is posted unless
     * every value is non-empty and at least one photo is chosen.
     */
    private void saveData(final int mType) {

        JsonObject mHouseRes = new JsonObject();
        mHouseRes.put(FieldKey.Type, mType);
        mHouseRes.put(FieldKey.CompoundName, mViewBinder.getView(R.id.CompoundName, TextView.class).getText());
        StringBuffer sb = new StringBuffer("");
        sb.append(mViewBinder.getView(R.id.Address, TextView.class).getText().toString());

        // The fixed province-city prefix is added only to a non-empty pick, so an unset address
        // stays empty and fails the completeness check below.
        if(sb.length() > 0) {
            sb.insert(0, "湖北-武汉-");
        }
        mHouseRes.put(FieldKey.Address, sb.toString());

        mHouseRes.put(FieldKey.Area, mViewBinder.getView(R.id.Area, TextView.class).getText());
        mHouseRes.put(FieldKey.SalePrice, mViewBinder.getView(R.id.SalePrice, TextView.class).getText());


        // The selected type code comes from the view's tag rather than its text. With nothing
        // picked it is null and becomes an empty string, which the loop rejects. The same value is
        // sent as HouseType in personal mode and as ProjectType in developer mode.
        String mHouseType = (String) mViewBinder.getView(R.id.HouseType).getTag(R.id.tag_item_1);
        if (mType == 1) {
            mHouseRes.put(FieldKey.HouseType, mHouseType == null ? "" : mHouseType);
            mHouseRes.put(FieldKey.Room, mViewBinder.getView(R.id.Room, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.Hall, mViewBinder.getView(R.id.Hall, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.Toilet, mViewBinder.getView(R.id.Toilet, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.Floor, mViewBinder.getView(R.id.Floor, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.Layer, mViewBinder.getView(R.id.Layer, TextView.class).getText().toString());
            mHouseRes.put(FieldKey.Decoration, mViewBinder.getView(R.id.Decoration, TextView.class).getText());
        } else {
            mHouseRes.put(FieldKey.ProjectType, mHouseType == null ? "" : mHouseType);
            mHouseRes.put(FieldKey.Units, mViewBinder.getView(R.id.Units, TextView.class).getText());
        }
        // CompanyName is required only for developers; in personal mode the key is absent, so a
        // hidden company row cannot block submission.
        if (mType == 2) {
            mHouseRes.put(FieldKey.CompanyName, mViewBinder.getView(R.id.CompanyName, TextView.class).getText());
        }
        mHouseRes.put(FieldKey.UserName, mViewBinder.getView(R.id.UserName, TextView.class).getText());
        mHouseRes.put(FieldKey.Sex, mViewBinder.getView(R.id.Sex, TextView.class).getText());
        mHouseRes.put(FieldKey.Mobile, mViewBinder.getView(R.id.Mobile, TextView.class).getText());


        // 组装form数据
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST_BIN, "/Other/CreateEstateApplication2");
        // Stops at the first null or empty value with a single toast and returns, so the partly
        // built request is discarded. Type always passes, since it is the int passed in.
        for (Map.Entry<String, Object> entry : mHouseRes.entrySet()) {
            Object mValue = entry.getValue();
            if (mValue == null || mValue.toString().equals("")) {
                UIHelper.showToast(getActivity(), "信息不完整，请完善后再提交！");
                return;
            }
            request.addFormField(entry.getKey(), entry.getValue());
        }
        List<String> mPhotoList = mViewBinder.getView(R.id.Photos, ImageAlbumsView.class).getLocalImages();
        // Photos are checked only after all text fields pass; each local image path is added as a
        // separate file field under the same Photos name.
        if (mPhotoList.isEmpty()) {
            UIHelper.showToast(getActivity(), "请选择权属证件图片！");
        } else {
            for (String photo : mPhotoList) {
                request.addFormField(FieldKey.Photos.name(), new File(photo));
            }

            UIHelper.showDialog(getActivity(), "正在提交数据，请稍后");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    // The progress dialog opened above is dismissed here, after the base
                    // completion handling has run.
                    super.onCompleted(responseCode, responseText);
                    UIHelper.dismissDialog();
                }


                @Override
                public void onFailure(int httpCode, String errorText) {
                    UIHelper.showToast(getActivity(), errorText);
                }

                @Override
                public void onSuccess(JsonObject responseData) {
                    UIHelper.showToast(getActivity(), "保存成功！");
                    startNewFragment(new FragmentSellHouse_List(), null, false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTypeGroup1: {
                switchPannel(1);
            }
            break;
            case R.id.mTypeGroup2: {
                switchPannel(2);
            }
            break;
            case R.id.mBtnOK: {
                // The mode is read back from the mTypeGroup2 checked state, so anything other than
                // a checked developer button is submitted as personal (1).
                saveData(mViewBinder.getView(R.id.mTypeGroup2, IconTextView.class).isChecked() ? 2 : 1);
            }
            break;
            case R.mipmap.ic_myproject_list: {
                startNewFragment(new FragmentSellHouse_List(), null, true);
            }
            break;

            default:
                break;
        }
    }
}
