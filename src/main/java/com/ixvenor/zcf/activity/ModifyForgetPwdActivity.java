/*
 * Sets a new password as the last step of password recovery, using the user name and verification
 * code passed in by the recovery screen. onCreate reads the two intent extras, binds the views and
 * titles the screen, then wires two actions. The title's left button goes back to
 * ForgetPwdActivity, and the confirm button validates the two password fields and sends the result
 * with FindPwdManager. The dialog opens in OnStart and closes in OnRequestEnd, and success shows a
 * toast and closes the screen.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvenor.zcf.module.home.ForgetPwdActivity;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.FindPwdManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码的界面(通过找回密码)
 *
 */
public class ModifyForgetPwdActivity extends OldActivityBase {
	
	private ComTitleView comTitleView;		//标题
	private EditText et_newpwd;				//新密码
	private EditText et_comfirpwd;			//确认密码
	private Button btn_login;				//修改密码确认按钮
	
	
	private String username;				//找回密码传来的用户名
	private String code;					//找回密码传来的验证码
	private boolean flag;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_forget_pwd);
		
		// The extras are read under the keys "Code" and "UserName"; a missing extra leaves the
		// field null.
		code = getIntent().getStringExtra("Code");
		username = getIntent().getStringExtra("UserName");
		
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_comfirpwd = (EditText) findViewById(R.id.et_comfirpwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		
		
		TextView title = (TextView) comTitleView.findViewById(R.id.tv_zrzb_title);
		title.setText("找回密码");
		
		comTitleView.setOnLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This screen finishes and a new ForgetPwdActivity starts, so going back opens the
				// recovery screen afresh.
				ModifyForgetPwdActivity.this.finish();
				startActivity(new Intent(ModifyForgetPwdActivity.this,ForgetPwdActivity.class));
			}
		});
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String newpwd = et_newpwd.getText().toString().trim();
				String comfirpwd = et_comfirpwd.getText().toString().trim();
				
				// The checks run in order and stop at the first failure: empty new password, fewer
				// than 6 characters, empty confirmation, then a mismatch. Both inputs are trimmed
				// first, so "abc12 " counts as 5 characters and gets the length toast.
				if(TextUtils.isEmpty(newpwd)){
					UIHelper.showToast(getBaseContext(), R.string.zrf_new_empty);
				}else if(newpwd.length()<6){
					UIHelper.showToast(getBaseContext(), R.string.zrf_old_less);
				}else if(TextUtils.isEmpty(comfirpwd)){
					UIHelper.showToast(getBaseContext(), R.string.zrf_confirm_empty);
				}else if(!TextUtils.equals(newpwd, comfirpwd)){
					UIHelper.showToast(getBaseContext(), R.string.zrf_pwd_not_equal);
				}else{
					FindPwdManager modifyPwd = new FindPwdManager();
					modifyPwd.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {

						@Override
						public void OnStart() {
							UIHelper.showDialog(ModifyForgetPwdActivity.this);
						}

						@Override
						public void OnError(String errorType) {
							if (!TextUtils.isEmpty(errorType)) {
								// Codes 401 and 404 get messages specific to this screen, and
								// paserError receives this map along with the error type.
								Map<String, String> map = new HashMap<String, String>();
								map.put("401", "验证码不正确或者已经过期");
								map.put("404", "用户不存在");
							UIHelper.showToast(ModifyForgetPwdActivity.this,
								ZrzbUtils.paserError(errorType,map));
							}
						}

						@Override
						public void OnEnd(Object result) {
							
						}

						@Override
						public void OnSucceed() {
							UIHelper.showToast(getApplicationContext(), "修改密码成功");
							ModifyForgetPwdActivity.this.finish();
						}

						@Override
						public void OnRequestEnd() {
							// The dialog is closed here and not in OnError or OnSucceed, so those
							// two leave it open.
							UIHelper.dismissDialog();
						}
					});
					// The new password goes as both the password and its confirmation, which by this
					// point are equal.
					modifyPwd.findPwd(code, username, newpwd);					
				}
			}
		});
		
	}
}
