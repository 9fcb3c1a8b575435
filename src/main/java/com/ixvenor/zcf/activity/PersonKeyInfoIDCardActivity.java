/*
 * Lets the user apply to change their real name and ID number, attaching cropped photos of both
 * sides of the ID card. Each image view opens a crop dialog, and the cropped file's path is stored
 * in that view's tag, which perfectBank later reads as the upload source. Submission can start
 * from either the "提交" title button or btnOk, and both call perfectBank. On every resume,
 * loadOldInfo sets the tip text and, when the intent carries a UserKeyInfo, shows the old name and
 * ID number. perfectBank validates the inputs, posts a multipart form and finishes only when the
 * response reports IsSuccess.
 */
package com.ixvenor.zcf.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.net.HttpClient;
import com.jalronor.net.HttpRequest;
import com.jalronor.utils.IDCard;
import com.jalronor.utils.StyleText;
import com.jalronor.widget.ZorImgCrop;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.CustomTitleActivity;
import com.ixvenor.zcf.bean.UserKeyInfo;
import com.ixvenor.zcf.reader.JsonRequest;
import com.ixvenor.zcf.reader.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.File;

/**
 * 个人实名资料修改
 */
public class PersonKeyInfoIDCardActivity extends CustomTitleActivity {

	/**
	 * Each view's tag holds the path of its last cropped image. The tag is null until a crop
	 * completes, and perfectBank treats it as "no image".
	 */
	private ImageView imgIDCardPositive, imgIDCardBack;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_person_keyinfo_idcard;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) throws Exception {
		imgIDCardPositive = (ImageView) findViewById(R.id.imgIDCardPositive);
		imgIDCardBack = (ImageView) findViewById(R.id.imgIDCardBack);

		android.view.View.OnClickListener l = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perfectBank();
			}
		};
		// The label and listener arrays are parallel, so index 0 pairs "提交" with l.
		title.init((String) super.getTitle(), true, new String[] { "提交" },
				new android.view.View.OnClickListener[] { l });
	}

	@Override
	protected void onResume() {
		super.onResume();

		// loadOldInfo runs on every resume, so the tip and old values are set again after
		// returning from the crop screen.
		loadOldInfo();
	}

	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.imgIDCardPositive:
			// Both sides use the same 856 by 540 crop size.
			new ZorImgCrop(this).showCropDialog(856, 540,
					new ZorImgCrop.CropListener() {
						@Override
						public void onImgCroped(String path) {
							imgIDCardPositive.setImageBitmap(BitmapFactory
									.decodeFile(path));
							// The tag is set after the bitmap is shown. A later crop replaces both
							// the image and the path that gets uploaded.
							imgIDCardPositive.setTag(path);
						}
					});
			break;
		case R.id.imgIDCardBack:
			new ZorImgCrop(this).showCropDialog(856, 540,
					new ZorImgCrop.CropListener() {
						@Override
						public void onImgCroped(String path) {
							imgIDCardBack.setImageBitmap(BitmapFactory
									.decodeFile(path));
							imgIDCardBack.setTag(path);
						}
					});
			break;
		case R.id.btnOk:
			perfectBank();
			break;
		}
	}

	/**
	 * 读取修改以前自己的的老信息
	 */
	public void loadOldInfo() {

		// A local variable used only for display here; nothing in this screen edits or sends it.
		UserKeyInfo mUserKeyInfo = (UserKeyInfo) getIntent()
				.getSerializableExtra("UserKeyInfo");

		((TextView) findViewById(R.id.txtTips))
				.setText(StyleText
						.newInstance()
						.addImage(this, R.drawable.jingg)
						.addText(
								" 重要提示：为保证您的投资利益，请务必填写真实有效的姓名和身份证号。"));
		// Without the extra, the old-name and old-ID views keep their layout text.
		if (mUserKeyInfo != null) {
			((TextView) findViewById(R.id.txtOldRealName))
					.setText("原　姓　名：" + mUserKeyInfo.getFormatedRealName());
			((TextView) findViewById(R.id.txtOldIdentityNO))
					.setText("原身份证号：" + mUserKeyInfo.getFormatedIdentityNO());
		}
	}

	/**
	 * 保存
	 */

	public void perfectBank() {

		String txtRealName = ((TextView) findViewById(R.id.txtRealName))
				.getText().toString().trim();
		String txtIdentityNO = ((TextView) findViewById(R.id.txtIdentityNO))
				.getText().toString().trim();
		// The tags are cast to String and are null when no crop has finished; TextUtils.isEmpty
		// below catches that.
		String fileIDCardPositive = (String) imgIDCardPositive.getTag();
		String fileIDCardBack = (String) imgIDCardBack.getTag();

		// The checks run in order: name, ID validity, front image, then back image. The first
		// failure shows a toast and returns without sending.
		if (TextUtils.isEmpty(txtRealName)) {
			UIHelper.showToast(this, "请填写真实姓名！");
			return;
		}
		if (!IDCard.isValidate(txtIdentityNO)) {
			UIHelper.showToast(this, "身份证信息不合法！");
			return;
		}
		if (TextUtils.isEmpty(fileIDCardPositive)) {
			UIHelper.showToast(this, "身份证正面图像不能为空！");
			return;
		}
		if (TextUtils.isEmpty(fileIDCardBack)) {
			UIHelper.showToast(this, "身份证反面图像不能为空！");
			return;
		}

		// POST_BIN with the user filled into the path. The two File fields are built from the same
		// tag paths that were just checked.
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST_BIN, "/AgentVersions1_1/%s/ApplyChangeRealAccountInfo",JsonRequest.getUser());
		request.addFormField("RealName", txtRealName);
		request.addFormField("IdentityNo", txtIdentityNO);
		request.addFormField("IDCardPositive", new File(
				(String) imgIDCardPositive.getTag()));
		request.addFormField("IDCardBack",
				new File((String) imgIDCardBack.getTag()));
		UIHelper.showDialog(this, "正在提交数据，请稍后");
		HttpClient.request(request, new JsonResponse() {

			@Override
			public void onCompleted(int responseCode, String responseText) {
				// The dialog is dismissed first so it closes on every outcome.
				UIHelper.dismissDialog();
				if (responseCode != 200)
					UIHelper.showToast(PersonKeyInfoIDCardActivity.this,
							super.getErrorMsg(responseCode, responseText));
				else {
					// A 200 status is not enough: the body's IsSuccess must be true. A missing key
					// counts as false and shows "修改失败！" without closing.
					if (super.getJsonObject(responseText).optBoolean("IsSuccess", false)) {
						UIHelper.showToast(PersonKeyInfoIDCardActivity.this,
								"修改成功！");
						finish();
					} else
						UIHelper.showToast(PersonKeyInfoIDCardActivity.this,
								"修改失败！");
				}
			}
		});
	}

}
