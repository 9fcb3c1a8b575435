/*
 * Lets the user enter bank card details and submit them, while showing the account's real name and
 * ID number for comparison. IntialComponent wires the title-bar submit button to saveInfo and
 * starts loadOldInfo, which fetches the user record through SysInterface.User and fills the
 * read-only labels in updateUI. saveInfo checks the four inputs in a fixed order, hashes the
 * finance password with MD5Utils.MD5 and posts the form to /UsersCenter/UpdateByBank. On success
 * it resets SysInterface.User and closes the activity, and a progress dialog covers both the load
 * and the save.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.TextSpanBuilder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.dialog.SimpleWebDialog;
import com.ixvenor.zcf.module.yuy.MD5Utils;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UiBuilder;
import com.ixvenor.zcf.utils.UrlHelp;

/**
 * 完善关键信息,修改银行信息
 */

public class PersonKeyInfoBankAddActivity extends CustomTitleActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.settings_activity_person_keyinfo_bank_add;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        // Both the title-bar button and the btnOk view call saveInfo, so either one submits the
        // same form.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        };
        // The label array and the listener array are paired by index, so the single "提交" label
        // gets listener l.
        title.init((String) super.getTitle(), true, new String[]{"提交"}, new View.OnClickListener[]{l});
        loadOldInfo();
    }

    //region [ 控件事件 ]

    public void onViewClick(View v) {
        // Clicks are dispatched by view id, and any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.txtBankName:
                // The picker is handed the TextView itself, so the chosen bank ends up in
                // txtBankName, which saveInfo reads later.
                UiBuilder.showBankWidget((TextView) v);
                break;
            case R.id.txtHelp:
                new SimpleWebDialog(this, "银行电话", UrlHelp.Change_Bank_Help).show();
                break;
            case R.id.btnOk:
                saveInfo();
                break;
        }
    }

    //endregion

    //region [ 加载 ]

    private void loadOldInfo() {
        TextView txtTips = (TextView) findViewById(R.id.txtTips);
        txtTips.setText(new TextSpanBuilder()
                .img(this, R.mipmap.jingg)
                .append(" 重要提醒：银行卡开户人姓名必须与上方的实名信息一致,否则无法成功提现."));
        // This dialog is closed only inside onLoaded, so the spinner stays up until the user-data
        // callback runs.
        UIHelper.showDialog(this, "正在读取数据，请稍后");
        SysInterface.User.get(false, new SysInterface.Callback() {
            @Override
            public void onLoaded(JsonObject result) {
                UIHelper.dismissDialog();
                updateUI(result);
            }
        });
    }

    /**
     * Both values come from ApiAccount helpers called with true, and full-width spaces pad the
     * labels so the two prefixes line up.
     */
    private void updateUI(JsonObject u) {
        ((TextView) findViewById(R.id.txtOldRealName)).setText("姓　　名　：" + ApiAccount.getRealName(u, true));//姓    名
        ((TextView) findViewById(R.id.txtOldIdentityNO)).setText("身份证号　：" + ApiAccount.getIdentityNO(u, true));//身份证号
    }

    //endregion

    //region [ 保存 ]

    private void saveInfo() {
        // All four fields are trimmed, so a field holding only spaces counts as empty in the
        // checks below.
        String txtBankName = ((TextView) findViewById(R.id.txtBankName)).getText().toString().trim();//银行名称
        String txtBankNO = ((TextView) findViewById(R.id.txtBankNO)).getText().toString().trim();//银行账号
        String txtBankFullname = ((TextView) findViewById(R.id.txtBankFullname)).getText().toString().trim();//开户行全称
        String txtFinancepw = ((TextView) findViewById(R.id.txtFinancepw)).getText().toString().trim();//财务密码

        // The checks run in the order bank, full branch name, card number, password, not the order
        // the fields were read, and only the first failure is toasted: with both the bank name and
        // the card number blank, the user sees only "请选择银行!".
        if (TextUtils.isEmpty(txtBankName)) {
            UIHelper.showToast(this, "请选择银行!");
        } else if (TextUtils.isEmpty(txtBankFullname)) {
            UIHelper.showToast(this, "请填写开户行全称！");
        } else if (TextUtils.isEmpty(txtBankNO)) {
            UIHelper.showToast(this, "请填写银行卡卡号！");
        } else if (TextUtils.isEmpty(txtFinancepw)) {
            UIHelper.showToast(this, "请填写财务密码！");
        } else {
            // Only the MD5 digest of the finance password goes into the form, never the typed
            // text.
            final String mTxtFinancepw = MD5Utils.MD5(txtFinancepw);

            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/UsersCenter/UpdateByBank");
            request.setFormField("BankCardBankName", txtBankName);//开户行名称
            request.setFormField("BankCardNumber", txtBankNO);//银行卡号
            request.setFormField("BankCardCreateBankFullName", txtBankFullname);//开户行全称
            request.setFormField("PassWord", mTxtFinancepw);//财务密码MD5

            UIHelper.showDialog(this, "正在提交数据，请稍后");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    // This override adds only the dialog dismissal after the super call; the
                    // result toasts are shown in onFailure and onSuccess.
                    super.onCompleted(responseCode, responseText);
                    UIHelper.dismissDialog();
                }

                @Override
                public void onFailure(int httpCode, String errorText) {
                    super.onFailure(httpCode, errorText);
                    // The errorText passed to the failure callback is shown to the user unchanged.
                    UIHelper.showToast(PersonKeyInfoBankAddActivity.this, errorText);
                }

                @Override
                public void onSuccess(JsonObject responseData) {
                    super.onSuccess(responseData);
                    UIHelper.showToast(PersonKeyInfoBankAddActivity.this, "保存成功！");
                    // The shared SysInterface.User state is reset after a successful save, before
                    // the activity closes.
                    SysInterface.User.reset();
                    finish();
                }

            });


        }
    }

    //endregion

}
