/*
 * Collects a real name and ID number for the logged-in account and submits them as a profile
 * update. onCreate reads the account name and binds the two fields. A click on the confirm button
 * runs makeInfo, which checks the inputs in turn and only then builds a ModifyUserInfoManager,
 * attaches a listener and starts the request. Success shows a toast and closes the screen, and an
 * error shows a parsed message.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.ModifyUserInfoManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;

public class MakePersonInfoActivity extends OldActivityBase {

	private String userName;//用户名
	private EditText ed_realname,ed_indentityno;//真实姓名，身份证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_personinfo);
		// The account is read once here, so the update is sent for whichever account was stored
		// when the screen opened.
		userName = AppPreference.I().getAccount();
		ed_realname = (EditText)findViewById(R.id.ed_realname);
		ed_indentityno = (EditText) findViewById(R.id.ed_indentityno);
	}

	/**
	 * Routed by view id: only the confirm button acts, and every other id falls through.
	 */
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_modify_ok:
			makeInfo();
			break;
		default:break;
		}
	}
	private void makeInfo() {
		//验证参数的合法性
		String realName = ed_realname.getText().toString().trim();
		String identityNo = ed_indentityno.getText().toString().trim();
		
		// The checks stop at the first failure, so one toast shows: empty name, then empty ID,
		// then an ID rejected by ZrzbUtils.isIdentityNOValid.
		if(TextUtils.isEmpty(realName)){
			UIHelper.showToast(getBaseContext(), R.string.zrf_realname_empty);
		} else if (TextUtils.isEmpty(identityNo)) {
			UIHelper.showToast(getBaseContext(), R.string.zrf_idno_empty);
		} else if (!ZrzbUtils.isIdentityNOValid(identityNo)) {
			Toast.makeText(getBaseContext(), R.string.zrf_idno_wrong,
					Toast.LENGTH_SHORT).show();
		} else {
			// 修改个人资料的操作
			ModifyUserInfoManager modifyUserInfo = new ModifyUserInfoManager();
			modifyUserInfo
					.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {

						@Override
						public void OnStart() {
						}

						@Override
						public void OnError(String errorType) {
							// An empty error type shows no toast and leaves any dialog as it is.
							if (!TextUtils.isEmpty(errorType)) {
								UIHelper.dismissDialog();
								UIHelper.showToast(MakePersonInfoActivity.this,
										ZrzbUtils.paserError(errorType));
							}
						}

						@Override
						public void OnEnd(Object result) {
							// OnEnd closes the screen without looking at result.
							finish();
						}

						@Override
						public void OnSucceed() {
							UIHelper.showToast(getApplicationContext(),
									"完善用户信息成功");
							finish();
						}

						@Override
						public void OnRequestEnd() {
						}
					});
			// Only the account, real name and ID number carry values; the next three arguments are
			// null and the last is 0.
			modifyUserInfo.updateUserInfo(userName, realName, identityNo, null,
					null, null, 0);
		}
	}

}
