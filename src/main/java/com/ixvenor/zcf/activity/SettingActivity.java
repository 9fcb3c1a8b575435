/*
 * Settings screen whose rows open other screens, log the user out or check for an update.
 * afterView fills the version label. onResume re-reads the login state each time the screen
 * returns, so the logout row tracks it. The update check runs through CheckVersionManager, and
 * compareVersion decides between a download dialog and a "latest version" toast.
 */
package com.ixvenor.zcf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.base.ClientInfo;
import com.jalronor.utils.GetManifest;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.bean.UpdateInfo;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.CheckVersionManager;
import com.ixvenor.zcf.module.home.UpdateManager;
import com.ixvenor.zcf.utils.ZrzbUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.math.BigInteger;

/**
 * 系统设置
 */
@EActivity
public class SettingActivity extends AnnotaionActivityBase {
	/**
	 * Field names must match view ids in activity_setting. AndroidAnnotations injects them and
	 * binds each xxxClicked method to the view with id xxx.
	 */
	@ViewById public View lxkf, bbgx, yjfk;
	@ViewById public TextView sybz, version, gfgg, gywm, fxapp, btn_logout;

	@Override
	protected void afterView() {
		GetManifest manifest = new GetManifest(this);
		manifest.GetVersion();
		// The label reads ClientInfo.VERSION after GetVersion() has run on the manifest helper.
		String versionName = ClientInfo.VERSION;
		version.setText("当前版本"+versionName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This check sits in onResume rather than afterView, so returning from login or another
		// screen shows or hides the logout row by the current state.
		if(AppPreference.I().isLogin()){
			btn_logout.setVisibility(View.VISIBLE);
		}else{
			btn_logout.setVisibility(View.GONE);
		}
	}
	@Click public void btn_logoutClicked(){
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.zrzb_exit_log).setPositiveButton(R.string.zrzb_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the login flag, account, password, cached name and picture keys, the four
				// feature flags, and the cache entry keyed by OperationResult's simple class name,
				// all before the login screen opens.
				AppPreference.I().setLogin(false);
				AppPreference.I().setAccount("");
				AppPreference.I().setPassword("");
				AppPreference.I().putString("com.ixvenor.zcf.real_name", null);
				AppPreference.I().putString("com.ixvenor.zcf.pic.time", null);
				AppPreference.I().putBoolean("zcf.hasagent", false);
				AppPreference.I().putBoolean("zcf.hasmessage", false);
				AppPreference.I().putBoolean("zcf.haszc", false);
				AppPreference.I().putBoolean("zcf.hasscore", false);
				AppContext.I.delCache(OperationResult.class.getSimpleName());
				 
				Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
				startActivity(intent);
				// finish removes settings from the back stack, so back from the login screen does
				// not land here.
				finish();
			}
		}).setNegativeButton(R.string.zrzb_cancel, null).create().show();
	}
	@Click public void gywmClicked() {
		Intent about_us_intent = new Intent(this, BrowserActivity.class);
		about_us_intent.putExtra("title", getString(R.string.zrf_about_us));
		about_us_intent.putExtra("url", AppContext.getBaseUrl() + "/mobile/info/InfoDetail?type=3");
		startActivity(about_us_intent);

	}

	@Click public void gfggClicked() {
		Intent intent1 = new Intent(this,AnnouncementActivity_.class);
		startActivity(intent1);

	}

	@Click public void sybzClicked() {
		Intent common_issue_intent = new Intent(this, CommonIssueActivity.class);
		startActivity(common_issue_intent);

	}

	@Click public void lxkfClicked() {
		startActivity(new Intent(this,ConnUsActivity_.class));
	}

	@Click public void bbgxClicked() {
		updateVer();
	}

	@Click public void fxappClicked() {
		Intent share = new Intent(this,InviteFriendDialog.class);
		startActivity(share);
	}

	@Click public void yjfkClicked() {
		Intent yj = new Intent(this,SimpleConversationActivity_.class);
		startActivity(yj);
	}
	
	private void updateVer() {
		CheckVersionManager manager = new CheckVersionManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UpdateInfo>() {

			// The start, error, success and request-end callbacks are empty, so a failed check
			// shows neither a dialog nor a toast.
			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String msg) {

			}

			@Override
			public void OnEnd(final UpdateInfo result) {
				// A null result or a blank version number ends silently, without the toast.
				if (result != null) {// 请求版本号
					String verNo = result.getVersionNO();
					if (!TextUtils.isEmpty(verNo)) {// 更新
						// 获取当前版本号
						if (compareVersion(verNo, ZrzbUtils.getVersionName(SettingActivity.this)) > 0) {
							// The update dialog appears only when the server version orders
							// after the installed one. Otherwise a toast says this is the latest
							// version.
							AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
							builder.setTitle("版本更新");
							builder.setMessage("发现新版本，是否马上更新？");
							// The dialog is not cancelable, so only its two buttons close it.
							builder.setCancelable(false);
							builder.setPositiveButton("欣然接受", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									UpdateManager updateManager = new UpdateManager(
											SettingActivity.this);
									updateManager.showDownloadDialog(
											result.getDownload(), result.getDescription());
								}
							});
							builder.setNegativeButton("残忍拒绝", null);
							builder.create();
							builder.show();
						} else {
							Toast.makeText(SettingActivity.this, "您当前版本是最新版本", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}

			@Override
			public void OnSucceed() {
			}

			@Override
			public void OnRequestEnd() {
			}
		});
		manager.checkVersion();
	}

	/**
	 * Compares dotted versions segment by segment and returns the first nonzero difference, so a
	 * positive value means a orders after b. A missing segment counts as "0", so "1.0" equals "1".
	 * Segments that are both all digits compare as BigInteger, so "1.10" beats "1.9" because 10 >
	 * 9, with no overflow on long numbers. Other segments fall back to String.compareTo, so "2a"
	 * against "2b" is negative. Results are not limited to -1 and 1.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d+") && q.matches("\\d+")
					? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
			if (c != 0) return c;
		}
		return 0;
	}

	@Override
	public int getViewId() {
		return R.layout.activity_setting;
	}

}
