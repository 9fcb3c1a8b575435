/*
 * Password-protected self-service menu. The dialog opens on the authentication panel.
 * verifyPassword() posts an MD5 hash of the typed password to /Users/%s/Validation; a 200 response
 * whose body is "true" triggers verifyRealNameInfo(). That method GETs /Users/%s, stores both the
 * raw JSON and a UserKeyInfo bean, and calls switchSelectPanel(). That panel offers the combined
 * profile entry when UserKeyInfo.isValid() is false, and the separate ID-card and bank entries
 * otherwise. Each entry starts its activity and dismisses, and switchSelectPanel shows a toast
 * instead while no user info has been loaded.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import com.jalronor.utils.StyleText;
import cn.sharesdk.utils.SystemDisplay;
import com.jalronor.utils.Utils;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.settings.ModifyPwdActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoBankActivity;
import com.ixvenor.zcf.activity.PersonKeyInfoFullActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardActivity;
import com.ixvenor.zcf.bean.UserKeyInfo;
import com.ixvenor.zcf.reader.JsonRequest;
import com.ixvenor.zcf.reader.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

import java.net.HttpURLConnection;

public class SelfServiceDialog extends CustomDialog {
    /**
     * Both are filled only by verifyRealNameInfo. Item 1 receives the bean, while items 2 and 3
     * receive the raw JSON under the same extra key.
     */
    private UserKeyInfo mUserKeyInfo;
    private JsonObject mUserJson;

    public SelfServiceDialog(Context context) {
        super(context);
        SystemDisplay sd = SystemDisplay.getInstance(context);
        // Width is the screen width minus 10dp. Example: 1080px at density 3 gives 1080 - 30 =
        // 1050px, and height wraps the content.
        super.getWindow().setLayout((int) (sd.widthPixels - 10 * sd.density), ViewGroup.LayoutParams.WRAP_CONTENT);

        super.setContentView(R.layout.dialog_self_services);
        // The dialog is the click listener for all five views; ids not matched in onClick fall
        // through to CustomDialog.onClick.
        findViewById(R.id.panelAuthOK).setOnClickListener(this);
        findViewById(R.id.panelSelectItem1).setOnClickListener(this);
        findViewById(R.id.panelSelectItem2).setOnClickListener(this);
        findViewById(R.id.panelSelectItem3).setOnClickListener(this);
        findViewById(R.id.panelSelectItem4).setOnClickListener(this);

        mPassword = (TextView) findViewById(R.id.panelAuthPassword);
        TextView panelSelectItem1 = (TextView) findViewById(R.id.panelSelectItem1);
        // The subtitle line is gray and 2sp smaller than the item's text. Example: 42px text at
        // scaledDensity 3 gives 36px.
        panelSelectItem1.setText(StyleText.newInstance().addText("完善资料\n")
                .addStyleText("(实名认证+绑定银行卡)", 0, panelSelectItem1.getTextSize() - 2 * sd.scaledDensity, 0xFF999999));
        // Start on the password panel; the menu panel stays hidden until verification and the user
        // fetch both succeed.
        switchAuthPanel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panelAuthOK: {
                verifyPassword();
                break;
            }
            case R.id.panelSelectItem1: {
                Intent mIntent1 = new Intent(getContext(), PersonKeyInfoFullActivity.class);
                // Same "UserKeyInfo" extra key as items 2 and 3, but this one carries the
                // UserKeyInfo bean instead of the JsonObject.
                mIntent1.putExtra("UserKeyInfo", mUserKeyInfo);
                getContext().startActivity(mIntent1);
                dismiss();
                break;
            }
            case R.id.panelSelectItem2: {
                Intent mIntent2 = new Intent(getContext(), PersonKeyInfoIDCardActivity.class);
                mIntent2.putExtra("UserKeyInfo", mUserJson);
                getContext().startActivity(mIntent2);
                dismiss();
                break;
            }
            case R.id.panelSelectItem3: {
                Intent mIntent3 = new Intent(getContext(), PersonKeyInfoBankActivity.class);
                mIntent3.putExtra("UserKeyInfo", mUserJson);
                getContext().startActivity(mIntent3);
                dismiss();
                break;
            }
            case R.id.panelSelectItem4: {
                Intent mIntent4 = new Intent(getContext(), ModifyPwdActivity.class);
                getContext().startActivity(mIntent4);
                dismiss();
                break;
            }
            default: {
                super.onClick(v);
            }
        }
    }

    public void switchAuthPanel() {
        super.setTitle("身份验证");
        findViewById(R.id.panelAuth).setVisibility(View.VISIBLE);
        findViewById(R.id.panelSelect).setVisibility(View.GONE);
    }

    public void switchSelectPanel() {
        // Guards direct calls made before the user fetch succeeded; the auth panel stays visible.
        if (mUserKeyInfo == null) {
            UIHelper.showToast(getContext(), "无法获取用户信息，请重试！");
            return;
        }

        super.setTitle("服务选项");
        findViewById(R.id.panelAuth).setVisibility(View.GONE);
        findViewById(R.id.panelSelect).setVisibility(View.VISIBLE);

        // Unverified users get only the combined profile entry; verified users get the separate
        // ID-card and bank entries instead.
        if (mUserKeyInfo.isValid() == false) {
            findViewById(R.id.panelSelectItem1).setVisibility(View.VISIBLE);
            findViewById(R.id.panelSelectItem1_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.panelSelectItem2).setVisibility(View.GONE);
            findViewById(R.id.panelSelectItem3).setVisibility(View.GONE);
        } else {
            findViewById(R.id.panelSelectItem1).setVisibility(View.GONE);
            findViewById(R.id.panelSelectItem1_divider).setVisibility(View.GONE);
            findViewById(R.id.panelSelectItem2).setVisibility(View.VISIBLE);
            findViewById(R.id.panelSelectItem3).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证实名认证信息
     */
    private void verifyRealNameInfo() {
        // The path template takes JsonRequest.getUser() as its argument, as in the validation
        // request.
        JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Users/%s", JsonRequest.getUser());
        UIHelper.showDialog(getContext(), "正在读取数据，请稍后");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                // The base handler runs first; then the progress dialog opened above is closed
                // whatever the outcome.
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();

                // On failure the error text comes from getErrorMsg, and the dialog stays on the
                // auth panel.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    UIHelper.showToast(SelfServiceDialog.this.getContext(), super.getErrorMsg(responseCode, responseText));
                    return;
                }

                mUserJson = super.getJsonObject(responseText);
                mUserKeyInfo = super.getBean(mUserJson, UserKeyInfo.class);
                switchSelectPanel();
            }
        });
    }

    private TextView mPassword;

    /**
     * 密码验证
     */
    public void verifyPassword() {
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            UIHelper.showToast(getContext(), "请输入密码");
            return;
        }

        UIHelper.showDialog(getContext(), "验证信息中...");

        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Users/%s/Validation", JsonRequest.getUser());
        // Only the MD5 hash of the password is sent, as the url parameter password1.
        request.addUrlParameter("password1", Utils.md5(password));
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
                // Three outcomes: a 200 with body "true" (any case) proceeds; any other positive
                // code, including 200 with another body, is treated as a wrong password; zero or
                // below shows getErrorMsg.
                if (responseCode == HttpURLConnection.HTTP_OK && "true".equalsIgnoreCase(responseText)) {
                    verifyRealNameInfo();
                } else if (responseCode > 0) {
                    UIHelper.showToast(SelfServiceDialog.this.getContext(), "对不起，您输入的密码有误");
                } else {
                    UIHelper.showToast(SelfServiceDialog.this.getContext(), super.getErrorMsg(responseCode, responseText));
                }
            }
        });
    }
}
