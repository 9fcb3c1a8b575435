/*
 * Lets the user submit a real name and ID number, with no card images. IntialComponent wires the
 * title-bar submit button to saveInfo and sets the tip text. saveInfo requires a non-empty name
 * and a number that passes IDCard.isValidate, then sends a PUT to /Users/UpdaRealName. The reply
 * is judged in onCompleted: a non-200 status shows the error message, and a 200 reply needs
 * IsSuccess true before SysInterface.User is reset and the activity closes.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.IDCard;
import cn.sharesdk.utils.TextSpanBuilder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

/**
 * 完善关键信息,修改身份信息
 */

public class PersonKeyInfoIDCardAddActivity extends CustomTitleActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.settings_activity_person_keyinfo_idcard_add;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        };
        // The single "提交" label is paired by index with listener l, so the title button and btnOk
        // both call saveInfo.
        title.init((String) super.getTitle(), true, new String[]{"提交"}, new View.OnClickListener[]{l});
        ((TextView) findViewById(R.id.txtTips)).setText(new TextSpanBuilder()
                .img(this, R.mipmap.jingg)
                .append(" 重要提示：为保证您的投资利益，请务必填写真实有效的姓名和身份证号。"));
    }

    //region [ 控件事件 ]

    public void onViewClick(View v) {
        // Only btnOk is handled; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.btnOk:
                saveInfo();
                break;
        }
    }

    //endregion

    //region [ 保存 ]

    private void saveInfo() {
        String txtRealName = ((TextView) findViewById(R.id.txtRealName)).getText().toString().trim();
        String txtIdentityNO = ((TextView) findViewById(R.id.txtIdentityNO)).getText().toString().trim();

        // The name is checked before the ID number, so only the first problem is toasted.
        if (TextUtils.isEmpty(txtRealName)) {
            UIHelper.showToast(this, "请填写真实姓名！");
        } else if (!IDCard.isValidate(txtIdentityNO)) {
            UIHelper.showToast(this, "身份证信息不合法！");
        } else {
            // Only text fields are sent, with PUT, unlike the POST_BIN request used when card
            // images are attached.
            JsonRequest request = new JsonRequest(HttpRequest.Method.PUT, "/Users/UpdaRealName");
            request.addFormField("RealName", txtRealName);
            request.addFormField("IdentityNo", txtIdentityNO);
            UIHelper.showDialog(this, "正在提交数据，请稍后");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    // The dialog is dismissed before any branch, so it closes on every outcome.
                    UIHelper.dismissDialog();
                    if (responseCode != 200) {
                        UIHelper.showToast(PersonKeyInfoIDCardAddActivity.this, super.getErrorMsg(responseCode, responseText));
                    } else {
                        JsonObject data = super.getJsonObject(responseText);
                        // A 200 reply without IsSuccess counts as false and shows "保存失败！".
                        if (!data.optBoolean("IsSuccess", false)) {
                            UIHelper.showToast(PersonKeyInfoIDCardAddActivity.this, "保存失败！");
                        } else {
                            UIHelper.showToast(PersonKeyInfoIDCardAddActivity.this, "保存成功！");
                            SysInterface.User.reset();
                            finish();
                        }
                    }
                }
            });
        }
    }

    //endregion

}
