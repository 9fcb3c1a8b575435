/*
 * Lets the user change their password. The title bar's submit button runs saveInfo, which checks
 * the three trimmed fields locally and, if they pass, posts them to the change-password endpoint.
 * A confirmed success closes the activity; every failure is reported as a toast.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class ModifyPwdActivity extends CustomTitleActivity{
    private EditText et_oldpwd,et_newpwd,et_comfirpwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_activity_modify_pwd;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_comfirpwd = (EditText) findViewById(R.id.et_comfirpwd);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveInfo();
            }
        };
        // The title bar gets one submit button, and the listener at the same index calls saveInfo.
        title.init((String) super.getTitle(), true, new String[] { "提交" }, new View.OnClickListener[] { listener });

    }

    private void saveInfo(){
        String oldpwd = et_oldpwd.getText().toString().trim();
        String newpwd = et_newpwd.getText().toString().trim();
        String comfirpwd = et_comfirpwd.getText().toString().trim();

        // Checks run in order and only the first failure is shown: old password empty, new
        // password empty, new password shorter than 6 characters after trimming (for example
        // "abc12" is rejected), confirmation empty, then new password and confirmation differing.
        if(TextUtils.isEmpty(oldpwd)){
            UIHelper.showToast(getBaseContext(),R.string.zrf_old_empty);
        }else if(TextUtils.isEmpty(newpwd)){
            UIHelper.showToast(getBaseContext(),R.string.zrf_new_empty);
        }else if(newpwd.length()<6){
            UIHelper.showToast(getBaseContext(),R.string.zrf_old_less);
        }else if(TextUtils.isEmpty(comfirpwd)){
            UIHelper.showToast(getBaseContext(),R.string.zrf_confirm_empty);
        }else if(!TextUtils.equals(newpwd, comfirpwd)){
            UIHelper.showToast(getBaseContext(),R.string.zrf_pwd_not_equal);
        }else{
            // The path contains a %s placeholder and is built together with JsonRequest.getUser().
            // All three values, including the confirmation, are sent as form fields.
            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Users/%s/ChangePassword", JsonRequest.getUser());
            request.addFormField("OldPassword", oldpwd);
            request.addFormField("NewPassword", newpwd);
            request.addFormField("ConfirmPassword", comfirpwd);

            UIHelper.showDialog(ModifyPwdActivity.this, "正在提交数据，请稍后");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    UIHelper.dismissDialog();

                    if (responseCode != 200) {
                        UIHelper.showToast(ModifyPwdActivity.this, super.getErrorMsg(responseCode, responseText));
                    } else {
                        JsonObject data = super.getJsonObject(responseText);
                        if (!data.optBoolean("IsSuccess", false)) {
                            UIHelper.showToast(ModifyPwdActivity.this, data.optString("ErrorMessage", "修改密码失败！"));
                        }else {
                            UIHelper.showToast(ModifyPwdActivity.this, "修改密码成功！");
                            finish();
                        }
                    }
                }
            });
        }
    }
}
