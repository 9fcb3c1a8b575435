/*
 * Shows the signed-in user's profile, lets the user pick a gender from a drop-down and submits the
 * editable contact fields. Each onResume calls loadOldInfo, whose callback feeds updateUI;
 * updateUI fills the fields, stores the numeric gender in the gender view's tag and rewires the
 * verification and bank-card buttons. The title's submit button calls saveInfo, which reads back
 * those same views, validates them in order and posts the form. Only on a successful response does
 * it reset the cached user and close the screen. The gender view's tag is shared state: it holds
 * an Integer code once updateUI or a pick has run, and a PopupWindow while the picker is open.
 */
package com.ixvenor.zcf.module.settings;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.bean.OptionItem;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.utils.SystemDisplay;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.passw.ModifyIDcardInfoActivity;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the activity itself can be the click target for the gender
 * field and the OK button; see onClick.
 */
public class PersonInfoActivity extends CustomTitleActivity implements View.OnClickListener {
    /**
     * Looked up once in IntialComponent; updateUI then replaces their text, tags and listeners
     * each time fresh user data arrives.
     */
    private TextView btnRenZheng,    //实名认证
                     btnBangDing,    //绑定银行卡
                     txtGender;         //修改性别控件

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_activity_person_info;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        View.OnClickListener saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        };
        // One action label and its listener are passed as parallel single-element arrays; the
        // listener runs saveInfo.
        title.init((String) super.getTitle(), true, new String[]{"提交"}, new View.OnClickListener[]{ saveClickListener });

        btnRenZheng = (TextView) findViewById(R.id.btnRenZheng);
        btnBangDing = (TextView) findViewById(R.id.btnBangDing);
        txtGender = (TextView) findViewById(R.id.txtGender);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched again each time the screen returns to the foreground, for example after
        // the ID-card or bank-card screens started from updateUI close.
        loadOldInfo();
    }

    /**
     * Shows a three-option gender drop-down under targetView and builds it only when the tag is
     * not already a popup. While open, the popup sits in the view's tag. Choosing an item
     * overwrites the tag with the chosen code, so the next call builds a new popup; dismissing
     * without a choice restores the previous tag. Example: the tag holds 1, opening makes it the
     * popup, and tapping 保密 sets the tag to 3 and the text to 保密.
     */
    public void showGenderWidget(final TextView targetView) {

        //第一步，检测控件上是否已绑定 PopupWindow
        if (!(targetView.getTag() instanceof PopupWindow)) {
            // One density-independent pixel in screen pixels, e.g. 3 on a density 3.0 display; the
            // int cast truncates, so a density below 1.0 gives 0.
            int padding = (int)(1* SystemDisplay.getInstance(this).density);

            //第二步、创建PopupWindow
            final PopupWindow mRadarDialog = new PopupWindow(targetView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches and focus let the popup close when the user taps elsewhere or
            // presses back; the background drawable set below is part of what makes those
            // dismissals work.
            mRadarDialog.setOutsideTouchable(true);
            mRadarDialog.setFocusable(true);
            PaintDrawable mBG = new PaintDrawable(0xffdcdcdc);
            // Padding on the left, right and bottom but not the top lets the grey fill show as a
            // thin frame along the list's sides and bottom.
            mBG.setPadding(padding, 0, padding, padding);
            mRadarDialog.setBackgroundDrawable(mBG);

            //第三步、设置内容
            ListView listView = new ListView(targetView.getContext());
            mRadarDialog.setContentView(listView);

            //第四步、生成列表项数据
            ArrayList<OptionItem> mData = new ArrayList<>();
            mData.add(new OptionItem("男", 1));
            mData.add(new OptionItem("女", 2));
            mData.add(new OptionItem("保密", 3));

            //第五步、为列表项设置适配器和单击监听器
            listView.setAdapter(new ArrayAdapter(targetView.getContext(), R.layout.proj_list_item_checked_1,    mData));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OptionItem item = (OptionItem)parent.getItemAtPosition(position);
                    if(item!=null) {
                        targetView.setText(item);
                        // Replaces the popup in the tag with the numeric code (0 if the item has
                        // none); saveInfo later reads this tag back.
                        targetView.setTag(item.optInt(OptionItem.FieldKey.VALUE, 0));
                    }
                    // By the time onDismiss runs, the tag is no longer the popup, so the new code
                    // is kept.
                    mRadarDialog.dismiss();
                }
            });

            // Captured before the popup takes over the tag, so this is the gender code from
            // updateUI or an earlier pick.
            final Object previousTag = targetView.getTag();
            mRadarDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // True only when the popup closes without a pick, e.g. from an outside tap or
                    // back; a pick has already replaced the tag.
                    if (targetView.getTag() == mRadarDialog) {
                        targetView.setTag(previousTag);
                    }
                }
            });

            //第六步、将PopupWindow绑定到控件上。
            targetView.setTag(mRadarDialog);
        }

        //第七步、显示Dialog
        PopupWindow mDialog = (PopupWindow) targetView.getTag();
        mDialog.showAsDropDown(targetView); // 从创建好的PopupWindow中取出Dialog并显示。
    }

    /**读取之前保存过的用户信息*/
    public void loadOldInfo(){
        // Without a login, nothing is fetched and the fields keep whatever they last showed.
        if(AccessCtrl.isLogin()) {
            UIHelper.showDialog(this, "正在读取数据，请稍后");
            // The callback closes the progress dialog first and then hands the result to updateUI.
            SysInterface.User.get(true, new SysInterface.Callback() {
                @Override
                public void onLoaded(JsonObject result) {
                    UIHelper.dismissDialog();
                    updateUI(result);
                }
            });
        }
    }

    /**更新界面*/
    private void updateUI(JsonObject userInfo){
        ((TextView)findViewById(R.id.txtName)).setText(ApiAccount.getRealName(userInfo, true)); //姓名
        ((TextView)findViewById(R.id.txtIdentityNO)).setText(ApiAccount.getIdentityNO(userInfo, true)); //身份证
        ((TextView)findViewById(R.id.txtBankNO)).setText(ApiAccount.getBankNO(userInfo, true)); //绑定银行卡
        ((TextView)findViewById(R.id.txtAddress)).setText(userInfo.optString(ApiAccount.Users.Address, "")); //联系地址
        ((TextView)findViewById(R.id.txtEmail)).setText(userInfo.optString(ApiAccount.Users.Email, "")); //邮箱
        ((TextView)findViewById(R.id.txtPhoneNO)).setText(StrUtil.formatHidden(userInfo.optString("Mobile", ""),3,3,'*'));
        ((TextView)findViewById(R.id.txtContactsName)).setText(userInfo.optString(ApiAccount.Users.EmergencyContactName, "")); //联系人姓名
        ((TextView)findViewById(R.id.txtContactsRelation)).setText(userInfo.optString(ApiAccount.Users.EmergencyRelation, "")); //与联系人关系
        ((TextView)findViewById(R.id.txtContactsTel)).setText(userInfo.optString(ApiAccount.Users.EmergencyContactPhone, "")); //联系人电话

        // Missing gender gives -1. That value goes into the tag unchanged, and saveInfo submits
        // anything other than 1 or 2 as 0.
        int iGender = userInfo.optInt(ApiAccount.Users.Gender, -1);
        txtGender.setTag(iGender);
        txtGender.setText(ApiAccount.getDisplayGender(iGender));

        // Evaluated once per updateUI and captured by both listeners below, so they act on the
        // state from the last load until the next resume refreshes it.
        final boolean isIDCardValid = ApiAccount.isIDCardValid(userInfo);
        btnRenZheng.setText(isIDCardValid ? "修改" : "完善资料");
        btnRenZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isIDCardValid){ //有实名认证
                    startActivity(new Intent(PersonInfoActivity.this,ModifyIDcardInfoActivity.class));
                }
                else{ //完善资料
                    startActivity(new Intent(PersonInfoActivity.this,PersonKeyInfoIDCardAddActivity.class));
                }
            }
        });
        // The label reflects the bank-card state, but the click below is gated on the captured
        // ID-card state instead.
        btnBangDing.setText(ApiAccount.isBankCardValid(userInfo) ? "修改" : "绑定");
        btnBangDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isIDCardValid)
                    UIHelper.showToast(PersonInfoActivity.this, "请先完成实名认证");
                else{
                    startActivity(new Intent(PersonInfoActivity.this,PersonKeyInfoBankAddActivity.class));
                }
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: email format if
     * present, name and ID present, bank number present, then each contact field non-empty. Name,
     * ID and bank number are only checked and are not sent. Values are not trimmed, so a field of
     * spaces passes.
     */
    private void saveInfo(){
        //1.分别取出输入项目
        String txtEmail = ((TextView) findViewById(R.id.txtEmail)).getText().toString();
        // A blank email skips this format check and is rejected later by the emptiness check, so
        // the format message only appears for non-empty text.
        if(!TextUtils.isEmpty(txtEmail)&&!ZrzbUtils.isMailNOValid(txtEmail)){
            Toast.makeText(getBaseContext(), R.string.zrf_mail_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        String mTxtName = ((TextView)findViewById(R.id.txtName)).getText().toString();
        String mTxtIdentityNO = ((TextView)findViewById(R.id.txtIdentityNO)).getText().toString();
        if(TextUtils.isEmpty(mTxtName)||TextUtils.isEmpty(mTxtIdentityNO)){
            UIHelper.showToast(this, "请先完善资料！");
            return;
        }
        String mTxtBankNO = ((TextView)findViewById(R.id.txtBankNO)).getText().toString();
        if(TextUtils.isEmpty(mTxtBankNO)){
            UIHelper.showToast(this, "请先绑定银行卡！");
            return;
        }

        // Reads the code left by updateUI or the gender picker.
        Integer mGender = (Integer)findViewById(R.id.txtGender).getTag();
        String mTxtAddress = ((TextView)findViewById(R.id.txtAddress)).getText().toString();
        String mTxtEmail = ((TextView)findViewById(R.id.txtEmail)).getText().toString();

        String mTxtContactsName = ((TextView)findViewById(R.id.txtContactsName)).getText().toString();
        String mTxtContactsRelation = ((TextView)findViewById(R.id.txtContactsRelation)).getText().toString();
        String mTxtContactsTel = ((TextView)findViewById(R.id.txtContactsTel)).getText().toString();

        if(TextUtils.isEmpty(mTxtAddress)){
            UIHelper.showToast(this, "联系地址不能为空！"); return;
        }
        if(TextUtils.isEmpty(mTxtEmail)){
            UIHelper.showToast(this, "电子邮件不能为空！"); return;
        }
        if(TextUtils.isEmpty(mTxtContactsName)){
            UIHelper.showToast(this, "姓名不能为空！"); return;
        }
        if(TextUtils.isEmpty(mTxtContactsRelation)){
            UIHelper.showToast(this, "关系不能为空！"); return;
        }
        if(TextUtils.isEmpty(mTxtContactsTel)){
            UIHelper.showToast(this, "电话不能为空！"); return;
        }

        //提交数据
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/UsersCenter/UpdateUserInfo");
        // Only 1 and 2 are sent as they are; 3, -1 or 0 are sent as 0. Example: picking 保密 sets
        // the tag to 3, which is submitted as 0.
        request.setFormField("Gender", (mGender==1||mGender==2) ? mGender : 0);  //性别
        request.setFormField("AddressDetail", mTxtAddress); //联系地址
        request.setFormField("Email", mTxtEmail); //邮箱
        request.setFormField("EmergencyContactName", mTxtContactsName); //联系人姓名
        request.setFormField("EmergencyRelation", mTxtContactsRelation); //联系人关系
        request.setFormField("EmergencyContactPhone", mTxtContactsTel); //联系人电话

        UIHelper.showDialog(this, "正在保存数据，请稍后");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String html) {
                super.onCompleted(responseCode, html);
                UIHelper.dismissDialog();
                // On a non-200 response, the message built by getErrorMsg is shown and the screen
                // stays open with the typed values.
                if (responseCode != 200) {
                    UIHelper.showToast(PersonInfoActivity.this, super.getErrorMsg(responseCode, html));
                    return;
                }

                JsonObject result = super.getJsonObject(html);
                // A 200 response still needs IsSuccess true; otherwise the server's ErrorMessage
                // is shown, or the default text if it is absent.
                if (!result.optBoolean("IsSuccess", false)) {
                    UIHelper.showToast(PersonInfoActivity.this, result.optString("ErrorMessage", "保存数据失败"));
                    return;
                }

                UIHelper.showToast(PersonInfoActivity.this, "保存数据成功");
                SysInterface.User.reset();// 保存成功后，清空内存里的旧数据
                PersonInfoActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Other ids fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.txtGender://性别
                showGenderWidget((TextView) v);
                break;
            case R.id.btnOk://提交
                saveInfo();
                break;

        }
    }
}
