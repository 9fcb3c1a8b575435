/*
 * Shows the web page of the ShareItem passed as the "shareItem" extra and shares it from the
 * title's right button. A logged-in user gets the share sheet at once. Anyone else gets a dialog
 * offering to log in or go on without logging in. The login path parks the item in
 * saveForReturnUse and reopens the sheet from onActivityResult. The sheet's only option sends a
 * local broadcast with action com.ixvenor.zcf.share carrying the item instead of calling ShareSDK
 * itself.
 */
package com.ixvenor.zcf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.OneShare;
import com.ixvenor.zcf.bean.ShareItem;
import com.ixvenor.zcf.views.ActionSheet;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.ArrayList;
import java.util.List;

//查看分享详情
public class ShareDetailActivity extends OldActivityBase {
	private ComTitleView comTitleView;
	private String url;
	/**
	 * Holds the item across the login round trip. It is set just before LoginActivity starts and
	 * cleared once the sheet reopens.
	 */
	private ShareItem saveForReturnUse;
	/**
	 * The sheet reopens only when login returns this exact result code for this request. A
	 * cancelled login returns result code 0 and shows nothing.
	 */
	private static final int REQUEST_LOGIN_BEFORE_SHARE = 400;
	private static final int RESULT_LOGIN_BEFORE_SHARE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		init();
	}

	private void init() {
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		// Null when the extra is missing. The title then stays unset and the share button does
		// nothing.
		final ShareItem shareItem = (ShareItem) getIntent().getSerializableExtra("shareItem");
		WebView wv = (WebView) findViewById(R.id.wv);
		WebSettings settings = wv.getSettings();
		// JavaScript, a wide viewport and built-in pinch zoom are turned on, while password saving
		// is off.
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(false);
		settings.setSaveFormData(true);
		settings.setSavePassword(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		
		final ProgressBar pb = (ProgressBar) findViewById(R.id.pb);

		comTitleView.setOnLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comTitleView.setOnRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareItem != null) {// 分享
					if(AppPreference.I().isLogin()){
						showShareSheet(shareItem);
					}else{
						showLoginDialog(shareItem);
					}
				}
			}
		});
		if (shareItem != null) {
			comTitleView.setComTitle(shareItem.getName());
			url = shareItem.getUrl();
		}
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the progress bar once the page finishes loading. Nothing here shows it
				// again.
				pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		wv.loadUrl(url);
	}
	
	protected void showLoginDialog(final ShareItem shareItem) {
		View view = View.inflate(this, R.layout.dialog_login, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		// Zero padding lets the inflated dialog_login layout fill the dialog.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		Button btn_login = (Button) view.findViewById(R.id.btn_login);
		Button btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到登录界面
				saveForReturnUse = shareItem;
				// The item is stored first so onActivityResult can still reach it after this
				// activity resumes.
				startActivityForResult(new Intent(ShareDetailActivity.this, LoginActivity.class), REQUEST_LOGIN_BEFORE_SHARE);
				dialog.dismiss();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining login still opens the share sheet, so sharing does not require an
				// account.
				showShareSheet(shareItem);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If either code differs, saveForReturnUse keeps its value.
		if(requestCode==REQUEST_LOGIN_BEFORE_SHARE&&resultCode==RESULT_LOGIN_BEFORE_SHARE){//判断是否从登录跳转过来的
			showShareSheet(saveForReturnUse);
			saveForReturnUse = null;
		}
	}

	protected void showShareSheet(final ShareItem shareItem) {
		// Builds one option from index 1 of ShareSDK's platform list, so fewer than two platforms
		// throws ArrayIndexOutOfBoundsException.
		Platform[] platforms = ShareSDK.getPlatformList();
		List<OneShare> oneShares = new ArrayList<OneShare>();
		oneShares.add(new OneShare(R.drawable.wxq_n, R.string.zcf_share_moments, platforms[1]));
		View shareView = View.inflate(this, R.layout.dialog_share_wx_sheet, null);
		LinearLayout ll = (LinearLayout) shareView.findViewById(R.id.ll);
		ImageView iv_share_item = (ImageView) shareView.findViewById(R.id.iv_share_item);
		TextView tv_share_item = (TextView) shareView.findViewById(R.id.tv_share_item);
		iv_share_item.setImageDrawable(getResources().getDrawable(oneShares.get(0).getDrawableId()));
		tv_share_item.setText(oneShares.get(0).getStringId());
		// ActionSheet returns the dialog it shows, which lets the click handler dismiss it.
		final Dialog dialog = ActionSheet.showActionSheet(ShareDetailActivity.this, shareView);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.ixvenor.zcf.share");
				intent.putExtra("shareItem", shareItem);
				// LocalBroadcastManager delivers only to receivers registered inside this app
				// process.
				LocalBroadcastManager.getInstance(ShareDetailActivity.this).sendBroadcast(intent);
				dialog.dismiss();
			}
		});
	}

	

}
