/*
 * An activity that changes the finance password given the old one, with no SMS step. The title
 * bar's submit button calls SaveData, which checks the entries, MD5-hashes all three and posts
 * them. The server's error or a success toast is shown, and the activity closes after a success.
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

//修改财务密码
public class MoFinancePasswordActivity extends CustomTitleActivity{
	
	private TextView jcwmm;
	private TextView xcwmm;
	private TextView qrmm;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.passw_activity_finance_password;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		jcwmm = (TextView) findViewById(R.id.jcwmm);
		xcwmm = (TextView) findViewById(R.id.xcwmm);
		qrmm = (TextView) findViewById(R.id.qrmm);
		// The title bar's action is the only trigger for SaveData; the layout supplies just the
		// three password fields.
		title.init("修改财务密码", true, "提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveData();
			}
		});
	}
	
	
	
	
	/**
	 * Length and match rules run first and apply only to the new and confirm fields, so the old
	 * password faces nothing but the emptiness check further down. For example, an empty old
	 * password with abcdef entered twice passes the first checks and is stopped by that emptiness
	 * test.
	 */
	protected void SaveData() {
		final String mJcwmm = jcwmm.getText().toString().trim();
		final String mXcwmm = xcwmm.getText().toString().trim();
		final String mQrmm = qrmm.getText().toString().trim();
		final int x = mXcwmm.length();
		final int q = mQrmm.length();
		if (x<6) {
			UIHelper.showToast(this, "新财务密码不能小于6位数");
		}else if (q<6) {
			UIHelper.showToast(this, "确认财务密码不能小于6位数");
		}else if (!mXcwmm.equals(mQrmm)) {
			UIHelper.showToast(this, "新财务密码与确认财务密码不一致");
		}else{
			// All three hashes are computed before the emptiness checks, and only hashes are sent.
			final String Mmjcwmm = MD5Utils.MD5(mJcwmm);
			final String Mmxcwmm = MD5Utils.MD5(mXcwmm);
			final String Mmqrmm = MD5Utils.MD5(mQrmm);
			if (TextUtils.isEmpty(mJcwmm)) {
				UIHelper.showToast(this, "旧密码不能为空！");
			}else if (TextUtils.isEmpty(mXcwmm)) {
				UIHelper.showToast(this,"新密码不能为空" );
			}else if (TextUtils.isEmpty(mQrmm)) {
				UIHelper.showToast(this,"确认密码不能为空" );
			}else {
				JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/UsersCenter/UpdatePasswordByFinancial");
				request.setFormField("OldPassword", Mmjcwmm);
				request.setFormField("NewPassword", Mmxcwmm);
				request.setFormField("ConfirmPassword", Mmqrmm);

				UIHelper.showDialog(this, "正在提交数据，请稍后");
				HttpClient.request(request, new JsonResponse() {
					@Override
					public void onCompleted(int responseCode, String responseText) {
						// The base handling runs first, then the progress dialog shown before the
						// request is dismissed.
						super.onCompleted(responseCode, responseText);
						UIHelper.dismissDialog();
					}

					@Override
					public void onFailure(int httpCode, String errorText) {
						super.onFailure(httpCode, errorText);
						UIHelper.showToast(MoFinancePasswordActivity.this, errorText);
					}

					@Override
					public void onSuccess(JsonObject responseData) {
						super.onSuccess(responseData);
						UIHelper.showToast(MoFinancePasswordActivity.this,"修改成功！" );
						// Closes only on success; errors leave the entries in place.
						finish();
					}
				});
				
			
			}
		}
	
	}
}
