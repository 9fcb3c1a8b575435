/*
 * Lets the user either set a six-digit financial password or change an existing one. On start it
 * builds a tips text and loads the user record through SysInterface.User. The record's
 * IsSettingsVirtualPassword flag picks the title and labels, and whether the old-password row is
 * shown. The title's submit button runs saveInfo, which checks the inputs locally and then posts
 * them as form fields to /Accounts/PassWordModify behind a progress dialog. The field keeps the
 * loaded flag and holds -1 until the record arrives.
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
import com.ixvenor.zcf.utils.UIHelper;

/**
 * 类描述：设置交易密码页
 */
public class ModifyPwdTradeActivity extends CustomTitleActivity {
     // 是否已经设置密码,不清楚 初始为-1
    private int IsSettingsVirtualPassword = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_activity_modify_pwd_trade;
    }

    @Override
    public void IntialComponent(Bundle savedState) {
        super.IntialComponent(savedState);

        // The tips start with an inline image from R.mipmap.jingg and then list the password rules
        // as numbered lines.
        TextSpanBuilder tsb = new TextSpanBuilder();
        tsb.img(this, R.mipmap.jingg).append(" 提示\n");
        tsb.append("1.财务与登录密码不得一样；\n");
        tsb.append("2.财务密码用于提现等账户资金支出，是重要信息，请妥善保管，不要随意泄露；\n");
        tsb.append("3.财务密码只能为6位纯数字；\n");
        tsb.append("4.如忘记财务密码，请联系客服：4000-123-456。");
        mViewBinder.getView(R.id.txtTips, TextView.class).setText(tsb);

        // The user record loads asynchronously, and the screen is only configured inside this
        // callback.
        SysInterface.User.get(false, new SysInterface.Callback() {
            @Override
            public void onLoaded(JsonObject result) {
                if (result == null) {
                    // A null result means the load failed, so initUI is not run and the title and
                    // labels stay as the layout defines them.
                    UIHelper.showToast(ModifyPwdTradeActivity.this, "获取用户信息失败");
                } else {
                    // optInt defaults to -1 when the key is absent, and initUI treats that the
                    // same as "not set".
                    initUI(result.optInt(ApiAccount.Users.IsSettingsVirtualPassword,-1));
                }
            }
        });
    }

    private void initUI(int IsSettingsVirtualPassword) {
        this.IsSettingsVirtualPassword = IsSettingsVirtualPassword;
        View.OnClickListener submitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        };
        // Only the value 1 counts as an existing password. A value of 0, -1 or anything else shows
        // the set form with the old-password row hidden.
        if (IsSettingsVirtualPassword != 1) {
            title.init("设置财务密码", true, new String[]{"提交"}, new View.OnClickListener[]{submitListener});
            mViewBinder.getView(R.id.group_oldpwd).setVisibility(View.GONE);
            mViewBinder.getView(R.id.txt_newpwd, TextView.class).setText("财务密码　　 ");
            mViewBinder.getView(R.id.txt_comfirpwd, TextView.class).setText("确认财务密码 ");
        } else {
            title.init("修改财务密码", true, new String[]{"提交"}, new View.OnClickListener[]{submitListener});
            mViewBinder.getView(R.id.group_oldpwd).setVisibility(View.VISIBLE);
            mViewBinder.getView(R.id.txt_oldpwd, TextView.class).setText("旧财务密码　　 ");
            mViewBinder.getView(R.id.txt_newpwd, TextView.class).setText("新财务密码　　 ");
            mViewBinder.getView(R.id.txt_comfirpwd, TextView.class).setText("确认新财务密码 ");
        }
    }

    private void saveInfo() {
        String oldpwd = mViewBinder.getView(R.id.et_oldpwd, TextView.class).getText().toString().trim();
        String newpwd = mViewBinder.getView(R.id.et_newpwd, TextView.class).getText().toString().trim();
        String comfirpwd = mViewBinder.getView(R.id.et_comfirpwd, TextView.class).getText().toString().trim();
        // isShown ties the old-password check to modify mode. In set mode the hidden field's text,
        // normally empty, is still sent as OldPassword.
        if (mViewBinder.getView(R.id.group_oldpwd).isShown() && TextUtils.isEmpty(oldpwd)) {
            UIHelper.showToast(this, "旧密码不能为空");
        } else if (!newpwd.matches("[0-9]{6}")) {  //判断密码是否是由6位数字组成
            UIHelper.showToast(getBaseContext(), "要设置的密码必须是6位数字");
        } else if (!TextUtils.equals(newpwd, comfirpwd)) {   //判断两次输入的密码是否相同
            UIHelper.showToast(getBaseContext(), "两次输入的密码不一致，请重新输入");
        }  else {
            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Accounts/PassWordModify");
            // The account name comes from JsonRequest.getUser(), not from this screen.
            request.addFormField("username", JsonRequest.getUser());
            request.addFormField("OldPassword", oldpwd);
            request.addFormField("NewPassword", newpwd);
            request.addFormField("ConfirmPassword", comfirpwd);

            UIHelper.showDialog(this, "正在提交数据，请稍后");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    // This closes the progress dialog opened just before the request, and it
                    // happens before the base handling runs.
                    UIHelper.dismissDialog();
                    super.onCompleted(responseCode, responseText);
                }

                @Override
                public void onFailure(int httpCode, String errorText) {
                    super.onFailure(httpCode, errorText);
                    // The server or transport error text is shown to the user as given.
                    UIHelper.showToast(ModifyPwdTradeActivity.this, errorText);
                }

                @Override
                public void onSuccess(JsonObject responseData) {
                    super.onSuccess(responseData);
                    UIHelper.showToast(ModifyPwdTradeActivity.this, "保存密码成功！");
                    // The screen closes only after a successful save, so on failure the user stays
                    // here to try again.
                    finish();
                }
            });
        }
    }
}
