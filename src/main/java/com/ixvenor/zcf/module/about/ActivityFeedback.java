/*
 * Collects a feedback message and an email and POSTs them as form fields to /Suggest. The email
 * field is prefilled from AccessCtrl.getUser(), and that same value is also sent as Mobile. A
 * progress dialog shown before sending is dismissed in onCompleted, and the activity closes only
 * in onSuccess.
 */
package com.ixvenor.zcf.module.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

/**
 * 意见反馈
 * 
 */
public class ActivityFeedback extends CustomTitleActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.about_feedback_activity;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		// The title bar's submit action is the only trigger for saveData.
		title.init("意见反馈", true, "提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		mViewBinder.getView(R.id.email, TextView.class).setText(AccessCtrl.getUser());
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}

	public void saveData() {
		String email = mViewBinder.getView(R.id.email, TextView.class).getText().toString();
		String msg = mViewBinder.getView(R.id.msg, TextView.class).getText().toString();
		// Only an empty message blocks submission; the email may be empty.
		if (TextUtils.isEmpty(msg)) {
			UIHelper.showToast(ActivityFeedback.this, "请填写您要提交的意见");
			return;
		}
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Suggest");
		request.setFormField("Content", msg);
		request.setFormField("Email", email);
		// Mobile is read from AccessCtrl again, not from the email field, which the user may have
		// edited.
		request.setFormField("Mobile", AccessCtrl.getUser());
		UIHelper.showDialog(this, "正在提交数据，请稍候…");
		HttpClient.request(request, new JsonResponse() {

			@Override
			public void onCompleted(int responseCode, String responseText) {
				UIHelper.dismissDialog();
				super.onCompleted(responseCode, responseText);
			}

			@Override
			public void onFailure(int httpCode, String errorText) {
				// On failure the activity stays open with the text still entered, so the user can
				// press submit again.
				UIHelper.showToast(ActivityFeedback.this, errorText);
			}
			
			@Override
			public void onSuccess(JsonObject responseData) {
				UIHelper.showToast(ActivityFeedback.this, "信息提交成功");
				// The screen closes only after a successful submission.
				finish();
			}
			
		});
	}

}
