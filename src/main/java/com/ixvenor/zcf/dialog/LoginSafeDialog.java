/*
 * Cancelable dialog that shows the stored account name, asks for the password and checks it
 * through LoginSafeManager. A caller opens it with show(int), whose request code is handed back
 * with the outcome through the abstract forResult. Tapping ok runs loading(), which rejects an
 * empty entry and then starts the request. Its callbacks show a progress dialog, hide it when the
 * request ends, and on a result either dismiss this dialog or keep it open with a toast.
 */
package com.ixvenor.zcf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.LoginSafeManager;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.utils.UIHelper;

public abstract class LoginSafeDialog extends Dialog {

	ImageView close;
	TextView name;
	TextView ok;
	EditText mima;
	int requestCode;

	public LoginSafeDialog(Context context) {
		super(context);
	}

	public LoginSafeDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoginSafeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_safe_dialog);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		close = (ImageView) findViewById(R.id.close);
		name = (TextView) findViewById(R.id.name);
		ok = (TextView) findViewById(R.id.ok);
		mima = (EditText) findViewById(R.id.mima);
		
		name.setText("用户名:" + AppPreference.I().getAccount());
		
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginSafeDialog.this.dismiss();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading();
			}
		});
	}
	
	/**
	 * Keeps the request code for the coming forResult call and clears any earlier password. mima
	 * is still null before onCreate has run on the first show, which is why it is checked.
	 */
	public void show(int requestCode) {
		this.requestCode = requestCode;
		if (mima != null) {
			mima.setText("");
		}
		super.show();
	}

	/**
	 * Receives the code from the latest show(int) and whether the server accepted the password. It
	 * is not called when the request fails with an error.
	 */
	public abstract void forResult(int requestCode, boolean result);

	public void loading() {
		if (mima != null) {
			// Trimming means an entry of only spaces counts as empty and is rejected with a toast
			// before any request is made.
			String password = ("" + mima.getText()).trim();
			if (!Judge.StringNotNull(password)) {
				UIHelper.showToast(getContext(), "请输入密码");
				return;
			}
			LoginSafeManager manager = new LoginSafeManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Boolean>() {

				@Override
				public void OnStart() {
					UIHelper.showDialog(getContext(), "验证信息中...");
				}

				@Override
				public void OnSucceed() {
				}

				@Override
				public void OnRequestEnd() {
					UIHelper.dismissDialog();
				}

				@Override
				public void OnEnd(Boolean result) {
					// The subclass is told the result before the dialog closes. On a wrong
					// password the dialog stays open so the user can try again.
					forResult(requestCode, result);
					
					if (result) {
						dismiss();
					} else {
						UIHelper.showToast(getContext(), "对不起，您输入的密码有误");
					}
				}

				// A server error only shows a toast. forResult is not called, so the subclass gets
				// no answer for this attempt.
				@Override
				public void OnError(String error) {
					UIHelper.showToast(getContext(), "服务器异常，请稍后再试");
				}
			});
			manager.LoginSafe(password);
		}
	}

}
