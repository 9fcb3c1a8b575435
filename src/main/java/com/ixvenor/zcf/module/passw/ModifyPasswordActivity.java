/*
 * Lets a logged-in user change the login password: the title bar's submit action runs SaveData,
 * which checks the three text fields, passes the old, new and confirmation values through
 * MD5Utils.MD5, and POSTs them as form fields to /UsersCenter/UpdatePasswordByLogin. The progress
 * dialog shown before the request is closed in onCompleted. A failure shows a toast, and success
 * shows a toast and closes the activity.
 */
package com.ixvenor.zcf.module.passw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.yuy.MD5Utils;
import com.ixvenor.zcf.utils.UIHelper;

public class ModifyPasswordActivity extends CustomTitleActivity {

    /**
     * Old, new and confirmation password fields, bound in IntialComponent; SaveData reads them, so
     * it must not run before that binding.
     */
    private TextView jmm, xmm, qrmm;

    @Override
    protected int getLayoutResId() {
        return R.layout.passw_activity_modify_password;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        jmm = (TextView) findViewById(R.id.jmm);
        xmm = (TextView) findViewById(R.id.xmm);
        qrmm = (TextView) findViewById(R.id.qrmm);

        // The submit button in the title bar is the only trigger for SaveData in this class.
        title.init("修改登录密码", true,
                "提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SaveData();
                    }
                }
        );
    }

    /**
     * Checks run in a fixed order and stop at the first one that fails: new password length,
     * confirmation length, equality, then emptiness of each. Values are trimmed first, so " abc123
     * " counts as six characters. New and confirmation must already be at least six characters by
     * the emptiness stage, so there only the old-password check can fail.
     */
    protected void SaveData() {
        String mJmm = jmm.getText().toString().trim();
        String mXmm = xmm.getText().toString().trim();
        String mQrmm = qrmm.getText().toString().trim();
        int x = mXmm.length();
        int q = mQrmm.length();
        if (x < 6) {
            UIHelper.showToast(this, "新密码不能小于6位数");
        } else if (q < 6) {
            UIHelper.showToast(this, "确认密码不能小于6位数");
        } else if (!mXmm.equals(mQrmm)) {
            UIHelper.showToast(this, "新密码与确认密码不一致");
        } else {
            // Hashing happens before the emptiness checks, so it also runs on an empty old
            // password; only the hashed strings are put into the request.
            String Mdmjmm = MD5Utils.MD5(mJmm);
            String Mdmxmm = MD5Utils.MD5(mXmm);
            String Mdmqrmm = MD5Utils.MD5(mQrmm);

            if (TextUtils.isEmpty(mJmm)) {
                UIHelper.showToast(this, "旧密码不能为空！");
            } else if (TextUtils.isEmpty(mXmm)) {
                UIHelper.showToast(this, "新密码不能为空");
            } else if (TextUtils.isEmpty(mQrmm)) {
                UIHelper.showToast(this, "确认密码不能为空");
            } else {
                JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/UsersCenter/UpdatePasswordByLogin");
                request.setFormField("OldPassword", Mdmjmm);
                request.setFormField("NewPassword", Mdmxmm);
                request.setFormField("ConfirmPassword", Mdmqrmm);

                // onSuccess and onFailure do not close this dialog; only onCompleted dismisses it.
                UIHelper.showDialog(this, "正在提交数据，请稍后");
                HttpClient.request(request, new JsonResponse() {
                    @Override
                    public void onCompleted(int responseCode, String responseText) {
                        super.onCompleted(responseCode, responseText);
                        UIHelper.dismissDialog();
                    }

                    @Override
                    public void onFailure(int httpCode, String errorText) {
                        super.onFailure(httpCode, errorText);
                        UIHelper.showToast(ModifyPasswordActivity.this, "修改失败！");
                    }

                    @Override
                    public void onSuccess(JsonObject responseData) {
                        super.onSuccess(responseData);
                        UIHelper.showToast(ModifyPasswordActivity.this, "修改成功！");
                        // The screen is closed only on success, so after a failure the fields keep
                        // their input for another try.
                        ModifyPasswordActivity.this.finish();
                    }

                });
            }
        }
    }
}
