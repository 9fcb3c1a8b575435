/*
 * Resets a forgotten password in two steps. sendCode checks the phone number and asks the server
 * to send a code, then modifyPwd checks every field and posts the code, phone and hashed new
 * password. SmsContent reports received codes, which are written into the code field. A 60-second
 * CountDownTimer locks the send button after a code is requested. The observer is registered in
 * IntialComponent and unregistered, along with cancelling the timer, in onDestroy.
 */
package com.ixvenor.zcf.module.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.StrUtil;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.SmsContent;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.yuy.MD5Utils;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;

public class ForgetPwdActivity extends CustomTitleActivity implements
        View.OnClickListener {
    /**
     * Built with this activity at field initialisation; it reports codes only between
     * registerContentObserver and unregisterContentObserver.
     */
    private SmsContent mSmsContent = new SmsContent(this);
    private Button btnSendCode;

    @Override
    protected int getLayoutResId() {
        return R.layout.home_activity_forget_pwd;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        title.init("", true);
        btnSendCode = (Button) mViewBinder.getView(R.id.btnSendCode);
        btnSendCode.setOnClickListener(this);
        mViewBinder.getView(R.id.btn_ok).setOnClickListener(this);
        mSmsContent.registerContentObserver();
        // Each reported code overwrites whatever the user typed into et_code.
        mSmsContent.setDynamicPasssListener(new SmsContent.DynamicPasssListener() {
            @Override
            public void onReceiver(String mDynamicPasss) {
                mViewBinder.getView(R.id.et_code, TextView.class).setText(mDynamicPasss);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mSmsContent.unregisterContentObserver();
        // Cancelling keeps onTick and onFinish from touching btnSendCode after the activity is
        // destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendCode: {
                sendCode();
            }
            break;
            case R.id.btn_ok:
                modifyPwd();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty phone, phone rejected
     * by ZrzbUtils.isPhoneNOValid, empty code, empty password, then a password shorter than 6.
     * Length is counted after trim, so "  abcde " has 5 characters and is rejected.
     */
    private void modifyPwd() {
        String mCode = mViewBinder.getView(R.id.et_code, TextView.class).getText().toString().trim();
        String mUserName = mViewBinder.getView(R.id.et_username, TextView.class).getText().toString().trim();
        String mPassword = mViewBinder.getView(R.id.et_newpwd, TextView.class).getText().toString().trim();
        if (TextUtils.isEmpty(mUserName)) {
            UIHelper.showToast(this, "电话号码不能为空");
        } else if (!ZrzbUtils.isPhoneNOValid(mUserName)) {
            UIHelper.showToast(this, "手机号码不合法");
        } else if (TextUtils.isEmpty(mCode)) {
            UIHelper.showToast(this, "验证码不能为空");
        } else if (TextUtils.isEmpty(mPassword)) {
            UIHelper.showToast(this, "新密码不能为空");
        } else if (mPassword.length() < 6) {
            UIHelper.showToast(this, "密码位数不能小于6位");
        } else {
            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Users/Reset/ResetPassword");
            request.setFormField("Code", mCode);
            request.setFormField("UserName", mUserName);
            // The password is replaced by its MD5 string before sending, and that one hash fills
            // both NewPassword and ConfirmPassword, so the two fields are always equal.
            mPassword = StrUtil.getMd5String(mPassword, "");
            request.setFormField("NewPassword", mPassword);
            request.setFormField("ConfirmPassword", mPassword);
            UIHelper.showDialog(this, "正在修改密码，请稍候…");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    // Dismisses the progress dialog whatever the response code, before super
                    // dispatches the result.
                    UIHelper.dismissDialog();
                    super.onCompleted(responseCode, responseText);
                }

                @Override
                public void onFailure(int httpCode, String errorText) {
                    super.onFailure(httpCode, errorText);
                    UIHelper.showToast(ForgetPwdActivity.this, errorText);
                }

                @Override
                public void onSuccess(JsonObject responseData) {
                    super.onSuccess(responseData);
                    UIHelper.showToast(ForgetPwdActivity.this, "修改密码成功");
                    // The screen closes only after success; after a failure the fields stay filled
                    // so the user can try again.
                    finish();
                }
            });
        }
    }

    /**
     * Only the phone field is checked, using the same rules as modifyPwd. The request sends the
     * phone, type "findpassword", and a token that is the MD5 of the phone joined to a fixed
     * suffix.
     */
    private void sendCode() {
        final String phone = mViewBinder.getView(R.id.et_username, TextView.class).getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UIHelper.showToast(this, "手机号码不能为空");
        } else if (!ZrzbUtils.isPhoneNOValid(phone)) {
            UIHelper.showToast(this, "手机号码不合法");
        } else {
            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/validation/CreateCode");
            request.setFormField("Mobile", phone);
            request.setFormField("Type", "findpassword");
            request.setFormField("Token", MD5Utils.MD5(phone + "TOKEN_SALT_PLACEHOLDER"));
            UIHelper.showDialog(this, "正在获取验证码，请稍候…");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    UIHelper.dismissDialog();
                    super.onCompleted(responseCode, responseText);
                }

                @Override
                public void onFailure(int httpCode, String errorText) {
                    super.onFailure(httpCode, errorText);
                    UIHelper.showToast(ForgetPwdActivity.this, errorText);
                }

                @Override
                public void onSuccess(JsonObject responseData) {
                    super.onSuccess(responseData);
                    UIHelper.showToast(ForgetPwdActivity.this, "获取验证码成功,请注意查收短信验证码");
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button usable at once.
                    mCountDownTimer.start();
                }
            });
        }
    }


    /**
     * Runs for 60 seconds, ticking every second. onTick disables the button and shows the whole
     * seconds left: 59999 ms gives 59999/1000 = 59. onFinish restores the label and makes the
     * button clickable again.
     */
    public CountDownTimer mCountDownTimer = new CountDownTimer(
            60000, 1000) {
        @Override
        public void onFinish() {
            if (btnSendCode != null) {
                btnSendCode.setText("获取验证码");
                btnSendCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (btnSendCode != null) {
                btnSendCode.setClickable(false);
                btnSendCode.setText("请等待" + millisUntilFinished / 1000 + "秒");
            }
        }
    };
}
