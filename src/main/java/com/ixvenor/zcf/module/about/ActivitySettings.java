/*
 * Acts as a settings hub: each row click is routed by view id. It opens the about-us page in
 * BrowserActivity, or the notice list, help list, contact or feedback screens, or it runs a
 * version check, share or logout. The version label joins the ClientInfo version name with a
 * "(Debug)" suffix in debug builds. The logout button's visibility is recomputed in every
 * onResume. Logout asks for confirmation and finishes the screen only when AccessCtrl reports
 * success.
 */
package com.ixvenor.zcf.module.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.share.ShareDialog;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.UpdateManager;
import com.ixvenor.zcf.utils.ClientInfo;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UrlHelp;

/**
 * 设置
 * 
 */
public class ActivitySettings extends CustomTitleActivity implements View.OnClickListener {

	public ShareDialog shareDialog;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.about_setting_activity;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		// For example, version name 2.1 in a debug build gives "v2.1(Debug)", shown after the
		// label text.
		String s = "v"+ ClientInfo.App.getVersionName()  +(AppContext.isDebug() ? "(Debug)" : "");
		mViewBinder.getView(R.id.version, TextView.class).setText("当前版本"+ s);
	}
	
	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mViewBinder.getView(R.id.gywm).setOnClickListener(this);
		mViewBinder.getView(R.id.gfgg).setOnClickListener(this);
		mViewBinder.getView(R.id.sybz).setOnClickListener(this);
		mViewBinder.getView(R.id.lxkf).setOnClickListener(this);
		mViewBinder.getView(R.id.bbgx).setOnClickListener(this);
		mViewBinder.getView(R.id.fxapp).setOnClickListener(this);
		mViewBinder.getView(R.id.yjfk).setOnClickListener(this);
		mViewBinder.getView(R.id.btn_logout).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Setting visibility here rather than at creation means a login or logout in another
		// screen shows up when the user comes back.
		mViewBinder.getView(R.id.btn_logout).setVisibility(AccessCtrl.isLogin() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.gywm:
			Intent about_us_intent = new Intent(this, BrowserActivity.class);
			about_us_intent.putExtra("title", getString(R.string.zrf_about_us));
			about_us_intent.putExtra("url", UrlHelp.ABOUT_US);
			startActivity(about_us_intent);
			break;
		case R.id.gfgg:
			startActivity(new Intent(this, ActivityNoticeList.class));
			break;
		case R.id.sybz:
			startActivity(new Intent(this, ActivityHelpList.class));
			break;
		case R.id.lxkf:
			startActivity(new Intent(this, ActivityContactUs.class));
			break;
		case R.id.bbgx:
			updateVer();
			break;
        case R.id.fxapp:
            shareApp();
            break;
		case R.id.yjfk:
			startActivity(new Intent(this, ActivityFeedback.class));
			break;
		case R.id.btn_logout:
			logout();
			break;
		}
	}

    private void shareApp() {
        // The share dialog is created on the first share and then reused for later shares.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(ActivitySettings.this);
        }
        // All share content is fixed strings; nothing here comes from the server.
        shareDialog.show(ShareDialog.getDefParams("下载示例应用，购买特价房，普遍低于市场价格5-30%",
                "http://203.0.113.10/upload_images/banner/ic_launcher.png",
                "http://www.sample-app.example/Download",
                "我最近在使用示例应用APP，所售房源全部特价，普遍低于市场价格5-30%，新房、二手房、商铺、写字楼一应俱全……推荐你一起来使用！客户端免费下载地址＞ ＞ ＞http://www.sample-app.example/download"));
    }

	private void logout() {
		new AlertDialog.Builder(this)
		.setTitle("示例应用")
		.setMessage(R.string.zrzb_exit_log)
		.setPositiveButton(R.string.zrzb_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		    	// Logout runs asynchronously. AccessCtrl's message is shown as a toast in either
		    	// case, and the screen closes only when isSuccess is true.
		    	AccessCtrl.logout(new AccessCtrl.LoginResponse() {
					@Override
					public void onCompleted(boolean isSuccess, String msg) {
						UIHelper.showToast(ActivitySettings.this, msg);
						if(isSuccess) {
							finish();
						}
					}
				});
			}
		})
		.setNegativeButton(R.string.zrzb_cancel, null)
		.create()
		.show();
	}
	

	private void updateVer() {
		// A new UpdateManager is created for each check.
		new UpdateManager(this).checkUpdate(new UpdateManager.UpdateListener() {
			public void onLoadSucess(boolean verChanged, JsonObject updateInfo) {
				// A toast appears here only when the version has not changed; when verChanged is
				// true this listener does nothing.
				if (!verChanged) {
					UIHelper.showToast(ActivitySettings.this, "您当前版本是最新版本！");
				}
			}

			public void onLoadFaild(JsonObject updateInfo) {
				// Every failure shows the same generic toast; updateInfo is not read.
				UIHelper.showToast(ActivitySettings.this, "无法获取最新版本信息！");
			}
		});
	}

}
