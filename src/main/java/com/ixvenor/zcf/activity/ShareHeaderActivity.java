/*
 * Shows the web page named by the "url" extra and offers to share it. The title's right button
 * opens the share sheet directly when logged in. Otherwise a dialog offers to log in first,
 * awaited with request code 400, or to share anyway. WeChat Moments is broadcast at once. Sina and
 * Tencent Weibo first pass through WeiboShareActivity, and their text is broadcast only if it
 * returns result 200. Shares leave this screen only as the local broadcast in sendBroad.
 */
package com.ixvenor.zcf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.adapter.OneShareAdapter;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.OneShare;
import com.ixvenor.zcf.views.ActionSheet;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.ArrayList;
import java.util.List;

public class ShareHeaderActivity extends OldActivityBase {
	/**
	 * Both codes are 400. The request code tags the login launch, and the sheet reopens only if
	 * LoginActivity also returns 400 as its result.
	 */
	private static final int RESULT_LOGIN_BEFORE_SHARE = 400;
	private static final int REQUEST_LOGIN_BEFORE_SHARE = 400;
	private String url;
	private ComTitleView comTitleView;
	/**
	 * weiboContent and imageUrl come from the intent and are only forwarded to WeiboShareActivity.
	 */
	private String weiboContent;
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_header);
		init();
	}

	private void init() {
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		url = this.getIntent().getStringExtra("url");
		weiboContent = getIntent().getStringExtra("weiboContent");
		imageUrl = getIntent().getStringExtra("imageUrl");
		WebView wv = (WebView) findViewById(R.id.wv);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);// 可用JS
		ws.setLoadsImagesAutomatically(true);// 自动加载图片
		ws.setUseWideViewPort(true);
		// A wide viewport is used without overview mode, so pages open at their own width rather
		// than zoomed out to fit.
		ws.setLoadWithOverviewMode(false);
		ws.setSaveFormData(true);// 保存表单数据
		ws.setSavePassword(false);// 不保存密码
		// valueOf of MEDIUM's own name returns MEDIUM.
		ws.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
		ws.setSupportZoom(true); // 支持缩放
		ws.setBuiltInZoomControls(true);

		final ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
		comTitleView.setOnLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHeaderActivity.this.finish();
			}
		});
		comTitleView.setOnRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isLogin = AppPreference.I().isLogin();
				if (isLogin) {
					showShareSheet();
				} else {
					showLoginDialog();
				}
			}

		});
		// Hides the progress bar once the page finishes loading.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		});
		wv.loadUrl(url);

	}

	protected void showLoginDialog() {
		View view = View.inflate(ShareHeaderActivity.this, R.layout.dialog_login, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(ShareHeaderActivity.this);
		final AlertDialog dialog = builder.create();
		// Zero spacing lets the inflated login layout fill the dialog.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		Button btn_login = (Button) view.findViewById(R.id.btn_login);
		Button btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login outcome comes back in onActivityResult.
				startActivityForResult(new Intent(ShareHeaderActivity.this, LoginActivity.class), REQUEST_LOGIN_BEFORE_SHARE);
				dialog.dismiss();
			}

		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining login still opens the share sheet.
				dialog.dismiss();
				showShareSheet();
			}
		});
	}

	protected void showShareSheet() {
		// Items take platforms[0..2] by position, so the list from ShareSDK must hold at least
		// three platforms, in the same order as the icons.
		Platform[] platforms = ShareSDK.getPlatformList();
		List<OneShare> items = new ArrayList<OneShare>();
		items.add(new OneShare(R.drawable.wxq_n, R.string.zcf_share_moments, platforms[0]));
		items.add(new OneShare(R.drawable.sina_n, R.string.zcf_share_sina, platforms[1]));
		items.add(new OneShare(R.drawable.txweibo_n, R.string.zcf_share_tt, platforms[2]));
		View view = LayoutInflater.from(ShareHeaderActivity.this).inflate(R.layout.dialog_share_sheet, null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		OneShareAdapter adapter = new OneShareAdapter(ShareHeaderActivity.this, items);
		gridview.setAdapter(adapter);
		final Dialog dialog = ActionSheet.showActionSheet(ShareHeaderActivity.this, view);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				String platformName;
				// Positions follow the order of items: 0 Moments, 1 Sina, 2 Tencent.
				switch (position) {
				case 0:
					platformName = WechatMoments.NAME;
					sendBroad(platformName, null);
					break;
				case 1:
					platformName = SinaWeibo.NAME;
					Intent intent2 = new Intent(ShareHeaderActivity.this, WeiboShareActivity.class);
					intent2.putExtra("platform", platformName);
					intent2.putExtra("weiboContent", weiboContent);
					intent2.putExtra("imageUrl", imageUrl);
					// Request code 100 ties this launch to the first check in onActivityResult.
					startActivityForResult(intent2, 100);
					break;
				case 2:
					platformName = TencentWeibo.NAME;
					Intent intent3 = new Intent(ShareHeaderActivity.this, WeiboShareActivity.class);
					intent3.putExtra("platform", platformName);
					intent3.putExtra("weiboContent", weiboContent);
					intent3.putExtra("imageUrl", imageUrl);
					startActivityForResult(intent3, 100);
					break;
				default:
					break;
				}
				// The sheet closes after any tap, including positions that match no case.
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs both request 100 and result 200 plus a non-null intent. The platform and content
		// come from that returned intent.
		if (requestCode == 100 && resultCode == 200) {
			if (data != null) {
				String content = data.getStringExtra("content");
				String platformName = data.getStringExtra("platform");
				sendBroad(platformName, content);
			}
		}

		if (requestCode == REQUEST_LOGIN_BEFORE_SHARE && resultCode == RESULT_LOGIN_BEFORE_SHARE) {
			showShareSheet();
		}
	}

	/**
	 * Broadcasts action "com.ixvenor.zcf.share" with "platform" and "content" extras. Content is null
	 * for Moments.
	 */
	private void sendBroad(String platform, String content) {
		Intent intent = new Intent();
		intent.setAction("com.ixvenor.zcf.share");
		intent.putExtra("platform", platform);
		intent.putExtra("content", content);
		// LocalBroadcastManager delivers only to receivers registered inside this app's process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
