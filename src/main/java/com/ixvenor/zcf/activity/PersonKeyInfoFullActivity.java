/*
 * Lets the user view and edit their real name, ID number and bank card details, then submit them.
 * On setup, loadOldInfo uses the UserKeyInfo passed as the intent extra "UserKeyInfo" if there is
 * one. Otherwise it fetches the record from the server, and updateUI copies its five fields into
 * the text views. The OK button runs perfectBank, which reads the views back into the same
 * mUserKeyInfo object and checks each field in a fixed order. It then submits the object on a
 * ReaderTast and closes the screen on success.
 */
package com.ixvenor.zcf.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import com.jalronor.reader.base.ReaderBase;
import cn.sharesdk.utils.IDCard;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.bean.Bank;
import com.ixvenor.zcf.bean.UserKeyInfo;
import com.ixvenor.zcf.dialog.SimpleWebDialog;
import com.ixvenor.zcf.reader.JsonRequest;
import com.ixvenor.zcf.reader.JsonResponse;
import com.ixvenor.zcf.reader.ReaderTast;
import com.ixvenor.zcf.reader.UserKeyInfoReader;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UiBuilder;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡支付方式信息，保存于UserKeyInfo里面
 */
public class PersonKeyInfoFullActivity extends CustomTitleActivity {

	/**
	 * Shared by the load path and perfectBank. It stays null until loadOldInfo assigns it from the
	 * intent or the response, and perfectBank overwrites its fields in place with the edited
	 * values.
	 */
	private UserKeyInfo mUserKeyInfo;
	List<Bank> listFile = new ArrayList<Bank>();

	private Bank currentChoose;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_person_keyinfo_full;
	}

	@Override
	public void IntialComponent(android.os.Bundle savedInstanceState) {
		// The form is filled only here, once per creation; onResume does not reload it.
		loadOldInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	public void onViewClick(View v) {
		switch (v.getId()) {
		// The bank-name view itself is handed to UiBuilder.showBankWidget, so the chosen bank ends
		// up as that view's text, which perfectBank later reads as BankType.
		case R.id.txtBankName:
			UiBuilder.showBankWidget((TextView) v);
			break;
		case R.id.txtHelp:
			// The help link opens a web dialog on a page under AppContext.getBaseUrl().
			new SimpleWebDialog(this, "银行电话",
					AppContext.getBaseUrl() + "/Mobile/BankCard.html").show();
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
		mUserKeyInfo = (UserKeyInfo) getIntent().getSerializableExtra(
				"UserKeyInfo");
		if (mUserKeyInfo != null)
			updateUI();
		else {
			// The path is "/Users/%s" filled with JsonRequest.getUser(). The progress dialog shown
			// next is dismissed in onCompleted whatever the status.
			JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Users/%s",
					JsonRequest.getUser());
			UIHelper.showDialog(this, "正在读取数据，请稍后");
			HttpClient.request(request, new JsonResponse() {
				@Override
				public void onCompleted(int responseCode, String responseText) {
					super.onCompleted(responseCode, responseText);
					UIHelper.dismissDialog();
					// Any status other than 200 only shows the server's error text and leaves
					// mUserKeyInfo null, so the views keep their layout text.
					if (responseCode != 200)
						UIHelper
								.showToast(PersonKeyInfoFullActivity.this,
										super.getErrorMsg(responseCode,
												responseText));
					else {
						// The body is parsed as a JSON object and mapped onto UserKeyInfo before
						// the views are filled.
						mUserKeyInfo = super.getBean(super
								.getJsonObject(responseText),
								UserKeyInfo.class);
						updateUI();
					}
				}
			});
		}
	}

	/**
	 * 更新UI.
	 */
	public void updateUI() {
		// Covers a null bean from parsing, so the views are filled from an empty object instead of
		// failing.
		if (mUserKeyInfo == null)
			mUserKeyInfo = new UserKeyInfo();
		((TextView) findViewById(R.id.txtRealName))
				.setText(mUserKeyInfo.RealName);
		((TextView) findViewById(R.id.txtIdentityNO))
				.setText(mUserKeyInfo.IdentityNO);
		((TextView) findViewById(R.id.txtBankName))
				.setText(mUserKeyInfo.BankType);
		((TextView) findViewById(R.id.txtBankNO)).setText(mUserKeyInfo.BankNO);
		((TextView) findViewById(R.id.txtBankFullname))
				.setText(mUserKeyInfo.BankFullname);
	}

	/**
	 * 完善并保存资料
	 */
	public void perfectBank() {
		// The old info may not have been loaded yet (or loading failed)
		if (mUserKeyInfo == null)
			mUserKeyInfo = new UserKeyInfo();

		// Values are trimmed before validation, so input made only of spaces counts as empty.
		mUserKeyInfo.RealName = ((TextView) findViewById(R.id.txtRealName))
				.getText().toString().trim();
		mUserKeyInfo.IdentityNO = ((TextView) findViewById(R.id.txtIdentityNO))
				.getText().toString().trim();
		mUserKeyInfo.BankType = ((TextView) findViewById(R.id.txtBankName))
				.getText().toString().trim();
		mUserKeyInfo.BankNO = ((TextView) findViewById(R.id.txtBankNO))
				.getText().toString().trim();
		mUserKeyInfo.BankFullname = ((TextView) findViewById(R.id.txtBankFullname))
				.getText().toString().trim();

		// The checks run in this order and stop at the first failure with a toast, so nothing is
		// sent. The identity number goes through IDCard.isValidate rather than an empty check.
		if (TextUtils.isEmpty(mUserKeyInfo.RealName)) {
			UIHelper.showToast(this, "请填写真实姓名！");
			return;
		}
		if (!IDCard.isValidate(mUserKeyInfo.IdentityNO)) {
			UIHelper.showToast(this, "身份证信息不合法！");
			return;
		}
		if (TextUtils.isEmpty(mUserKeyInfo.BankType)) {
			UIHelper.showToast(this, "请选择银行!");
			return;
		}
		if (TextUtils.isEmpty(mUserKeyInfo.BankNO)) {
			UIHelper.showToast(this, "请填写银行卡号！");
			return;
		}
		if (TextUtils.isEmpty(mUserKeyInfo.BankFullname)) {
			UIHelper.showToast(this, "请填写开户行全称！");
			return;
		}

		// doReader builds a UserKeyInfoReader from the edited bean with the flag true. doSuccess
		// shows a toast and finishes the activity.
		new ReaderTast() {
			@Override
			public ReaderBase doReader(String... params)
					throws SocketTimeoutException, IOException, Exception {
				return new UserKeyInfoReader(mUserKeyInfo, true);
			}

			@Override
			public void doSuccess(ReaderBase reader) {
				UIHelper.showToast(PersonKeyInfoFullActivity.this, "修改成功！");
				finish();
			}

		}.execute();
	}
}
