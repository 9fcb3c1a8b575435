/*
 * Lets the user sign in with a name and password, then starts an optional "SuccessIntent" passed
 * in by the caller and closes. Two static helpers open this screen from elsewhere:
 * checkLoginAndStartActivity when no one is logged in, and reLogin after clearing the session.
 * Both pass in the intents this screen uses on success or on Back. Registration and password
 * recovery are started for a result, and a successful registration logs in at once with the
 * returned credentials. The screen can also show a popup list of gift certificates, built from a
 * JSON array by showGiftAdapter.
 */
package com.ixvenor.zcf.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.Log;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.pay.MyGiftActivity;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.QuestCode;

public class LoginActivity extends CustomTitleActivity implements View.OnClickListener {

	/**
	 * These come from the "CancelIntent" and "SuccessIntent" extras, and either may be null. A
	 * null cancel target means Back simply closes, and a null success target means a login only
	 * finishes.
	 */
	private Intent mCancelIntent = null;
	private Intent mSuccessIntent = null;

	protected int getLayoutResId() { return R.layout.home_activity_login; }

	/**
	 * While no one is logged in and a cancel target exists, Back starts that target instead of
	 * closing, so this activity stays in the stack beneath it.
	 */
	public void onBackPressed() {
		if (!AccessCtrl.isLogin() && (mCancelIntent != null)) {
			startActivity(mCancelIntent);
		} else {
			super.onBackPressed();
		}
	}

	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
        title.init("", true);
		mSuccessIntent = getIntent().getParcelableExtra("SuccessIntent");
		mCancelIntent = getIntent().getParcelableExtra("CancelIntent");
		// The stored user name is appended to whatever the field already holds, so the name is
		// prefilled.
		mViewBinder.getView(R.id.txtUserName, TextView.class).append(AccessCtrl.getUser());
	}

	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mViewBinder.getView(R.id.btnLogin).setOnClickListener(this);
		mViewBinder.getView(R.id.btnRegister).setOnClickListener(this);
		mViewBinder.getView(R.id.btnForgetPwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Sent from the popup's close icon, whose click listener is this activity.
			case R.id.iv_cancel: //取消优惠券弹框
				popupWindow.dismiss();
				break;
			case R.id.btnLogin:
				String mUserName = mViewBinder.getView(R.id.txtUserName, TextView.class).getText().toString();
				String mPassword = mViewBinder.getView(R.id.txtPassword, TextView.class).getText().toString();
				// The auto-login checkbox state is passed with the credentials to
				// AccessCtrl.login.
				boolean mAutoLogin = mViewBinder.getView(R.id.ckAutoLogin, CheckBox.class).isChecked();
				login(mUserName, mPassword, mAutoLogin);
				break;
			case R.id.btnForgetPwd:
				startActivityForResult(new Intent(LoginActivity.this, ForgetPwdActivity.class), QuestCode.Login_To_Forget);
				break;
			case R.id.btnRegister: // 注册
                Intent in = new Intent(LoginActivity.this, RegistActivity.class);
                in.putExtra("isLogin",true);
				startActivityForResult(in, QuestCode.Login_To_Regist);
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A login follows only when registration returned Regist_Success with data. The checkbox
		// is read now, so the choice made on this screen still applies.
		if(requestCode==QuestCode.Login_To_Regist && resultCode == QuestCode.Regist_Success && data != null){
			String username = data.getStringExtra("username");
			String pwd = data.getStringExtra("pwd");
			boolean mAutoLogin = mViewBinder.getView(R.id.ckAutoLogin, CheckBox.class).isChecked();
			login(username, pwd, mAutoLogin);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A progress dialog covers the request and is dismissed in the callback before either branch;
	 * on failure the message from AccessCtrl is shown.
	 */
	public void login(String mAccount, String mPassword, boolean mAutoLogin) {
		UIHelper.showDialog(this, "正在登录，请稍候…");
		AccessCtrl.login(mAccount, mPassword, mAutoLogin, new AccessCtrl.LoginResponse() {
			@Override
			public void onCompleted(boolean isSuccess, String msg) {
				UIHelper.dismissDialog();
				if (isSuccess) {
					goToSettingItem();
				} else {
					UIHelper.showToast(LoginActivity.this, msg);
				}
			}
		});
	}

	/**
	 * The success target, if any, starts before this screen finishes, so the user lands there
	 * rather than on the screen below.
	 */
	protected void goToSettingItem() {
		if (mSuccessIntent != null) {
			startActivity(mSuccessIntent);
		}
		finish();
	}
	
	/**
	 * When a user is already logged in, it starts the target at once and returns true. Otherwise
	 * it shows a toast, opens this screen with the target as SuccessIntent and no cancel target,
	 * and returns false, so the caller must not go on as if logged in.
	 */
	public static boolean checkLoginAndStartActivity(Context mContext, Intent mSuccessIntent) {
		if (AccessCtrl.isLogin()) {
			if (mSuccessIntent != null) {
				mContext.startActivity(mSuccessIntent);				
			}
			return true;
		} else {
			Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			Intent mIntent = new Intent(mContext, LoginActivity.class);
			mIntent.putExtra("CancelIntent", (Intent)null);
			mIntent.putExtra("SuccessIntent", mSuccessIntent);
			mContext.startActivity(mIntent);
			return false;
		}
	}
	
	/**
	 * Clears the session with AccessCtrl.reset(false) and always returns false.
	 * FLAG_ACTIVITY_NEW_TASK is set because the context passed in need not be an activity, and
	 * starting an activity from a non-activity context requires that flag.
	 */
	public static boolean reLogin(Context mContext, Intent mCancelIntent, Intent mSuccessIntent) {
		AccessCtrl.reset(false);
		Toast.makeText(mContext, "登录信息已失效，请重新登陆！", Toast.LENGTH_SHORT).show();
		Intent mIntent = new Intent(mContext, LoginActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("CancelIntent", (Intent)mCancelIntent);
		mIntent.putExtra("SuccessIntent", (Intent)mSuccessIntent);
	    mContext.startActivity(mIntent);	
	    return false;
	}

	protected void showPopupWindow(JsonArray itemJsonArray) {

			// 一个自定义的布局，作为显示的内容
			View contentView = LayoutInflater.from(this).inflate(R.layout.gift_certificate_pop,null);
			// One PopupWindow is created and kept; each later call inflates a fresh layout and
			// swaps it in as the content.
			if(popupWindow == null){
				popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);
			}
			popupWindow.setContentView(contentView);

			// 设置按钮的点击事件
			View iv_cancel = contentView.findViewById(R.id.iv_cancel);
			AsyncListView mListView = (AsyncListView)contentView.findViewById(R.id.mListView);
			mListView.setAdapter(new showGiftAdapter(itemJsonArray));

			iv_cancel.setOnClickListener(this);

			popupWindow.setAnimationStyle(R.style.giftAnim);

			View rootview = getWindow().getDecorView();
			// The popup is centred over the whole window, with no offset.
			popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);//相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），可以设置偏移或无偏移
	}

	/**
	 * Asks for the member's certificates with FJFS set to 1. The popup opens only if the
	 * response's Datas array has items, with an empty array as the default, and a failure shows
	 * the error text.
	 */
	private void loadGiftCount() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/YHJMember/GetYHJmembersBystatus");
		request.setFormField("FJFS", 1);

		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(LoginActivity.this, errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				JsonArray itemJsonArray = responseData.optJsonArray(cn.sharesdk.net.JsonResponse.ResponseKey.Datas, new JsonArray());
				if (itemJsonArray.size() > 0) {
					showPopupWindow(itemJsonArray);
				}
			}
		});
	}
	private PopupWindow popupWindow;

	/**
	 * The rows come from the array passed in, and getRequest returns null for every page.
	 */
	public static class showGiftAdapter extends AsyncListJsonAdapter {
		protected JsonArray showGiftList;
		public showGiftAdapter(JsonArray itemJsonArray) {
			showGiftList = itemJsonArray;
		}

		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			return null;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused, and the holder kept as the tag avoids repeated
			// findViewById calls.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_gift_yuse_item, null);
				holder = new ViewHolder();
				holder.gift_type = (TextView) convertView.findViewById(R.id.gift_type);
				holder.gift_date = (TextView) convertView.findViewById(R.id.gift_date);
				holder.gift_day = (TextView) convertView.findViewById(R.id.gift_day);
				holder.tv2= (TextView) convertView.findViewById(R.id.tv2);
				holder.gift_menkan= (TextView) convertView.findViewById(R.id.gift_menkan);
				holder.gift_time = (TextView) convertView.findViewById(R.id.gift_time);
				holder.gift_biao= (TextView) convertView.findViewById(R.id.gift_biao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A missing entry or field falls back to an empty object, empty text or 0, so a
			// partial record still renders.
			JsonObject item = showGiftList.optJsonObject(position, new JsonObject());
			Log.d("item", item + "00000000000");
			holder.gift_type.setText(item.optString("Title", ""));
			holder.gift_date.setText(item.optString("SerialNumber", ""));
			holder.gift_day.setText(item.optString("Day", ""));
			// JMoney is read as an int, with 0 as the default, and shown as plain digits.
			int mJMoney = item.optInt("JMoney", 0);
			holder.tv2.setText((mJMoney + ""));
			holder.gift_menkan.setText(item.optString("strJEMK", ""));
			holder.gift_time.setText("有效期至：" + item.optString("EndAt", ""));
			holder.gift_biao.setText(item.optString("PlanType", ""));

			// Tapping a row opens MyGiftActivity through the login check, which sends the user to
			// log in first if no one is logged in.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginActivity.checkLoginAndStartActivity(getContext(), new Intent(getContext(), MyGiftActivity.class));
				}
			});
			return convertView;
		}
	}


	/**
	 * Holds the seven text views of one my_gift_yuse_item row.
	 */
	public static class ViewHolder {
		public TextView  gift_type;
		public TextView  gift_date;
		public TextView  gift_day;
		public TextView  tv2;
		public TextView  gift_menkan;
		public TextView  gift_time;
		public TextView  gift_biao;
	}

}
