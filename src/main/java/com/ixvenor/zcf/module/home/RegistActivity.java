/*
 * Registration screen: the user enters a phone number, password, SMS code and an optional
 * invitation code, accepts the service agreement, and submits. IntialComponent wires the views and
 * starts an SMS observer that fills the code field when a message arrives; onClick routes the
 * send-code, register and go-to-login buttons. sendCode asks the server for a code and, on
 * success, starts a 60-second timer that keeps the button unclickable. regist validates the input,
 * posts it, and hands the phone number and password back to the caller as the activity result.
 * onDestroy stops the observer and timer that IntialComponent and sendCode started.
 */
package com.ixvenor.zcf.module.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.SmsContent;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.yuy.MD5Utils;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UrlHelp;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.utils.QuestCode;

public class RegistActivity extends CustomTitleActivity implements View.OnClickListener {

    private Button btnSendCode;
    private SmsContent mSmsContent = new SmsContent(this);
    /**
     * Runs 60 s in 1 s ticks, and the label shows whole seconds by integer division, so 59,400 ms
     * left reads 59. The button is made unclickable again on every tick and made clickable only in
     * onFinish.
     */
    public CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (btnSendCode != null) {
                btnSendCode.setClickable(false);
                btnSendCode.setText("请等待" + millisUntilFinished / 1000 + "秒");
            }
        }

        @Override
        public void onFinish() {
            if (btnSendCode != null) {
                btnSendCode.setText("获取验证码");
                btnSendCode.setClickable(true);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.home_activity_regist;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        title.init("", true);

        // Kept in a field so the timer callbacks can reach it; they skip their work while it is
        // still null.
        btnSendCode = (Button) mViewBinder.getView(R.id.btnSendCode);

        // The observer stays registered for the activity's whole life and is removed in onDestroy;
        // each code it reports overwrites whatever is in the code field.
        mSmsContent.registerContentObserver();
        mSmsContent.setDynamicPasssListener(new SmsContent.DynamicPasssListener() {

            @Override
            public void onReceiver(String mDynamicPasss) {
                mViewBinder.getView(R.id.et_code, TextView.class).setText(mDynamicPasss);
            }
        });

        // CheckedTextView does not toggle itself on click, so the agreement box flips its own
        // state here; regist checks it before any other input.
        mViewBinder.getView(R.id.cb_protocal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
            }
        });

        // 便捷方法，用于给字体加横线
        mViewBinder.getView(R.id.tv_pro, TextView.class).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mViewBinder.getView(R.id.tv_pro, TextView.class).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the service agreement in the in-app browser, passing its URL and page
                // title as extras.
                Intent intent = new Intent(RegistActivity.this, BrowserActivity.class);
                intent.putExtra("url", UrlHelp.getInfoUrl(8));
                intent.putExtra("title","用户注册服务协议");
                startActivity(intent);
            }
        });

        mViewBinder.getView(R.id.btnSendCode).setOnClickListener(this);
        mViewBinder.getView(R.id.toLogin).setOnClickListener(this);
        mViewBinder.getView(R.id.btn_regist).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Both are stopped here because the observer and the timer each hold this activity and
        // would keep calling into it after it is destroyed.
        mSmsContent.unregisterContentObserver();
        mCountDownTimer.cancel();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendCode:
                sendCode();
                break;
            case R.id.btn_regist:
                regist();
                break;
            case R.id.toLogin:
                // When the caller set isLogin, the login screen is already below this one, so
                // finishing is enough; otherwise a login screen is started first so the user does
                // not land on the previous screen.
                boolean isLogin = getIntent().getBooleanExtra("isLogin", false);
                if (!isLogin) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void regist() {
        // 请求注册
        final String mUserName = mViewBinder.getView(R.id.et_username, TextView.class).getText().toString().trim();
        final String mPassword = mViewBinder.getView(R.id.et_pwd, TextView.class).getText().toString().trim();
        final String mCode = mViewBinder.getView(R.id.et_code, TextView.class).getText().toString().trim();
        final String mInvitationCode = mViewBinder.getView(R.id.et_tjm, TextView.class).getText().toString().trim();
        if (!mViewBinder.getView(R.id.cb_protocal, CheckedTextView.class).isChecked()) {
            UIHelper.showToast(getBaseContext(), "您没有同意用户协议");
        } else {
            if (TextUtils.isEmpty(mUserName)) {
                UIHelper.showToast(this, "电话号码不能为空");
            } else if (!ZrzbUtils.isPhoneNOValid(mUserName)) {
                UIHelper.showToast(this, "手机号码不合法");
            } else if (TextUtils.isEmpty(mPassword)) {
                UIHelper.showToast(this, "新密码不能为空");
            } else if (mPassword.length() < 6) {
                UIHelper.showToast(this, "密码位数不能小于6位");
            } else if (TextUtils.isEmpty(mCode)) {
                UIHelper.showToast(this, "验证码不能为空");
            } else {
                JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Users/Register");
                request.addFormField("Username", mUserName);
                request.addFormField("Password", mPassword);
                request.addFormField("Code", mCode);
                // The invitation code is optional, and the field is left out of the form entirely
                // when it is blank.
                if (!TextUtils.isEmpty(mInvitationCode)) {
                    request.addFormField("InvitationCode", mInvitationCode);
                }

                UIHelper.showDialog(this, "正在注册，请稍候…");
                HttpClient.request(request, new JsonResponse() {

                    @Override
                    public void onCompleted(int responseCode, String responseText) {
                        // The progress dialog opened above is closed here before the base handler
                        // continues.
                        UIHelper.dismissDialog();
                        super.onCompleted(responseCode, responseText);
                    }

                    @Override
                    public void onFailure(int httpCode, String errorText) {
                        super.onFailure(httpCode, errorText);
                        UIHelper.showToast(RegistActivity.this, errorText);
                    }

                    @Override
                    public void onSuccess(JsonObject responseData) {
                        super.onSuccess(responseData);

                        UIHelper.showToast(RegistActivity.this, "注册成功！");

                        // 注册成功了，传值去登录
                        Intent in = new Intent();
                        in.putExtra("username", mUserName);
                        in.putExtra("pwd", mPassword);
                        setResult(QuestCode.Regist_Success, in);
                        finish();
                    }
                });
            }
        }
    }

    private void sendCode() {
        // Uses the same phone checks as regist. The code type sent is "register", and Token is the
        // MD5 of the phone number followed by a fixed suffix.
        final String phone = mViewBinder.getView(R.id.et_username, TextView.class).getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UIHelper.showToast(RegistActivity.this, "手机号码不能为空");
        } else if (!ZrzbUtils.isPhoneNOValid(phone)) {
            UIHelper.showToast(RegistActivity.this, "手机号码不合法");
        } else {
            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/validation/CreateCode");
            request.addFormField("Mobile", phone);
            request.addFormField("Type", "register");
            request.addFormField("Token", MD5Utils.MD5(phone + "TOKEN_SALT_PLACEHOLDER"));

            UIHelper.showDialog(RegistActivity.this, "正在获取验证码，请稍候…");
            HttpClient.request(request, new JsonResponse() {

                @Override
                public void onCompleted(int responseCode, String responseText) {
                    UIHelper.dismissDialog();
                    super.onCompleted(responseCode, responseText);
                }

                @Override
                public void onFailure(int httpCode, String errorText) {
                    super.onFailure(httpCode, errorText);
                    UIHelper.showToast(RegistActivity.this, errorText);
                }

                @Override
                public void onSuccess(JsonObject responseData) {
                    super.onSuccess(responseData);
                    UIHelper.showToast(RegistActivity.this, "获取验证码成功,请注意查收短信验证码");
                    // The countdown starts only after the server confirms, so after a failed
                    // request the button stays usable for an immediate retry.
                    mCountDownTimer.start();
                }
            });
        }
    }
}
