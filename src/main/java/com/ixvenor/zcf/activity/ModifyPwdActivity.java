/*
 * Changes the signed-in user's password on a screen whose title-bar right button is labelled "提交".
 * Click() validates the three fields, and only then does a ModifyPwdManager send the old password,
 * the new password, its confirmation and the saved account name. The listener shows a progress
 * dialog while the request runs, turns server error codes into messages, and closes the screen on
 * success.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.ModifyPwdManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdActivity extends OldActivityBase {
	
	private String username;
	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_comfirpwd;
	private ComTitleView comTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		
		// The account is read once when the screen is created, and that value is sent with the
		// change request.
		username = AppPreference.I().getAccount();
		
		comTitleView = (ComTitleView)findViewById(R.id.main_title);
		et_oldpwd = (EditText)findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText)findViewById(R.id.et_newpwd);
		et_comfirpwd = (EditText)findViewById(R.id.et_comfirpwd);
		comTitleView.getRightView().setBackgroundDrawable(null );
		comTitleView.setRightVisable(View.VISIBLE);
		comTitleView.setRightText("提交");
		comTitleView.setOnRightListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Click();
			}
		});
		comTitleView.setOnLeftListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ModifyPwdActivity.this.finish();
			}
		});
	}
	
	/**
	 * 确定
	 */
	private void Click() {
		// All three inputs are trimmed, so leading or trailing spaces are never part of the new
		// password.
		String oldpwd = et_oldpwd.getText().toString().trim();
		String newpwd = et_newpwd.getText().toString().trim();
		String comfirpwd = et_comfirpwd.getText().toString().trim();
		
		// Checks run in a fixed order and only the first failing one shows a toast. The new
		// password must have at least 6 characters, so "12345" is rejected while "123456" goes on
		// to the confirmation checks.
		if(TextUtils.isEmpty(oldpwd)){
			UIHelper.showToast(getBaseContext(), R.string.zrf_old_empty);
		} else if(TextUtils.isEmpty(newpwd)){
			UIHelper.showToast(getBaseContext(), R.string.zrf_new_empty);
		} else if(newpwd.length() < 6){
			UIHelper.showToast(getBaseContext(), R.string.zrf_old_less);
		} else if(TextUtils.isEmpty(comfirpwd)){
			UIHelper.showToast(getBaseContext(), R.string.zrf_confirm_empty);
		} else if(!TextUtils.equals(newpwd, comfirpwd)){
			UIHelper.showToast(getBaseContext(), R.string.zrf_pwd_not_equal);
		} else {
			ModifyPwdManager manager = new ModifyPwdManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {
				
				@Override
				public void OnStart() {
					UIHelper.showDialog(ModifyPwdActivity.this);
				}
				
				@Override
				public void OnError(String error) {
					// An empty error string does nothing here. Otherwise the dialog is dismissed
					// and paserError receives a table that maps codes 500 and 404 to a
					// wrong-old-password message and a no-such-user message.
					if(!TextUtils.isEmpty(error)){
						System.out.println("error---"+error);
						UIHelper.dismissDialog();
						Map<String,String> map = new HashMap<String, String>();
						map.put("500", "原始密码不正确");
						map.put("404", "用户不存在");
						UIHelper.showToast(ModifyPwdActivity.this, ZrzbUtils.paserError(error,map));
					}
					
				}
				
				@Override
				public void OnEnd(Object result) {
					UIHelper.dismissDialog();
				}
				
				@Override
				public void OnSucceed() {
					UIHelper.dismissDialog();
					UIHelper.showToast(ModifyPwdActivity.this.getApplicationContext(), "修改密码成功");
					// The screen closes only after a successful change; on an error it stays open
					// so the user can retry.
					finish();
				}

				@Override
				public void OnRequestEnd(){}

			});
			manager.changePwd(oldpwd, newpwd,comfirpwd,username);
		}
	}
}
