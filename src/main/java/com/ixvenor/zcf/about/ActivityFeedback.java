/*
 * Lets the user send feedback text together with an email field that starts filled with the
 * logged-in user. The title bar's submit button runs saveData(), which checks the message and then
 * posts the form to the server while a progress dialog shows. On success it shows a toast and
 * closes the screen; on failure it shows the server's error text.
 */
package com.ixvenor.zcf.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.UIHelper;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;

public class ActivityFeedback extends CustomTitleActivity {
	@Override
	protected int getLayoutResId() {
		return(R.layout.about_feedback_activity);
	}
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		title.init("意见反馈", true, "提交", new View.OnClickListener() {
			public void onClick(View v) {
				saveData();
			}
		});
		
		// Prefills the email box with the user value; the user may edit it, and what is in the box
		// is sent as Email.
		mViewBinder.getView(R.id.email, TextView.class).setText(AccessCtrl.getUser());
	}
	
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}
	
	public void saveData() {
		String email = mViewBinder.getView(R.id.email, TextView.class).getText().toString();
		String msg = mViewBinder.getView(R.id.msg, TextView.class).getText().toString();
		
		// An empty message stops here with a toast, so no request is sent.
		if (TextUtils.isEmpty(msg)) {
			UIHelper.showToast(this, "请填写您要提交的意见");
			return;
		}
		
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Suggest");
		request.setFormField("Content", msg);
		request.setFormField("Email", email);
		// Mobile is always the logged-in user, whatever the email box holds.
		request.setFormField("Mobile", AccessCtrl.getUser());
		UIHelper.showDialog(this, "正在提交数据，请稍候…");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				// The progress dialog is dismissed before the base handling runs, so it closes on
				// success and on failure alike.
				UIHelper.dismissDialog();
				super.onCompleted(responseCode, responseText);
			}
			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(ActivityFeedback.this, errorText);
			}
			public void onSuccess(JsonObject responseData) {
				UIHelper.showToast(ActivityFeedback.this, "信息提交成功");
				finish();
			}
		});
	}
}
