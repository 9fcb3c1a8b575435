/*
 * Shows a share menu and, on a tap, fills a ShareSDK ShareParams and sends it to the chosen
 * platform: Weibo, SMS, WeChat, WeChat Moments, QQ or QZone. IntialListener reads the intent
 * extras first; when isFromDetail is true the text, title and link come from the caller's fMsg,
 * fTitle and fTitleUrl, otherwise from the fixed invitation fields. ShareSDK reports outcomes
 * through the PlatformActionListener methods, which pack the result into a Message (arg1 1
 * success, 2 failure, 3 cancel) and post it to UIHandler, which shows the matching toast.
 */
package com.ixvenor.zcf.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.ActivityBase;

import java.util.HashMap;

public class InviteFriendDialog extends ActivityBase implements
		PlatformActionListener {
	
	/**
	 * Taken from the "isFromDetail" extra; every share branch in Click uses it to pick between the
	 * caller's fields and the default invitation fields.
	 */
	private boolean isFromDetail;
	
	/**
	 * fMsg, fTitle and fTitleUrl are filled only when isFromDetail is true and stay null
	 * otherwise.
	 */
	private String fMsg;
	
	private String fTitle;
	
	private String fTitleUrl;
	
	/**
	 * Placed in Message.what by every callback; UIHandler switches only on arg1.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	
	/**
	 * Default invitation body; the download link is inside the text itself, so SMS, which gets
	 * nothing but text, still carries it.
	 */
	private String msg = "我最近在使用小房东APP，所售房源全部特价，普遍低于市场价格5-30%，新房、二手房、商铺、写字楼一应俱全……推荐你一起来使用！客户端免费下载地址＞ ＞ ＞http://www.estate-app.example/download";

	private String title = "下载小房东，购买特价房，普遍低于市场价格5-30%";
	private String titleUrl = "http://www.estate-app.example/Download";
	private String imgUrl = AppContext.getBaseUrl() + "/upload_images/banner/ic_launcher.png";
	

	/**
	 * Rebuilt at the start of each Click so values set for one platform do not carry over to the
	 * next share.
	 */
	private Platform.ShareParams oks;

	@SuppressLint("NewApi")
	public void Click(View v) {
		oks = new Platform.ShareParams();
		switch (v.getId()) {
		// A tap on the backdrop and the cancel button both just close the dialog.
		case R.id.all:
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.xlwb:// 新浪微博
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			if (isFromDetail) {
				// Weibo gets the link appended straight onto the message with no separator, e.g.
				// "abc" plus the link gives "abc" followed directly by the URL.
				oks.setText(fMsg+fTitleUrl);
				oks.setTitleUrl(fTitleUrl);
				oks.setTitle(fTitle);
			} else {
				oks.setTitle(title);
				oks.setTitleUrl(titleUrl);
				oks.setText(msg);
			}
			
			oks.setImageUrl(imgUrl);
			weibo.share(oks);
			break;
		case R.id.dxyq:// 短信邀请
			Platform dx = ShareSDK.getPlatform(ShortMessage.NAME);
			dx.setPlatformActionListener(this);
			if (isFromDetail) {
				// SMS carries only text, so the detail case joins title and message with two
				// spaces, e.g. "A" and "B" give "A  B".
				oks.setText(fTitle+"  "+fMsg);
			} else {
				oks.setText(msg);
			}
			
			dx.share(oks);
			break;
		case R.id.wxyq:// 微信邀请
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this);
			// WeChat web-page shares take the link through setUrl rather than setTitleUrl.
			oks.setShareType(Platform.SHARE_WEBPAGE);
			if (isFromDetail) {
				oks.setText(fMsg);
				oks.setUrl(fTitleUrl);
				oks.setTitle(fTitle);
			} else {
				oks.setTitle(title);
				oks.setUrl(titleUrl);
				oks.setText(msg);
			}
			oks.setImageUrl(imgUrl);
			
			wechat.share(oks);
			break;
		case R.id.pyq:// 微信朋友圈
			Platform wechatFriend = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatFriend.setPlatformActionListener(this);
			oks.setShareType(Platform.SHARE_WEBPAGE);
			if (isFromDetail) {
				oks.setText(fMsg);
				oks.setUrl(fTitleUrl);
				// Moments puts title and message together in the title, joined by two spaces.
				oks.setTitle(fTitle+"  "+fMsg);
			} else {
				oks.setTitle(title);
				oks.setText(msg);
				oks.setUrl(titleUrl);
			}
			oks.setImageUrl(imgUrl);
			
			wechatFriend.share(oks);
			break;
		case R.id.qqyq:// QQ邀请
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			if (isFromDetail) {
				oks.setText(fMsg);
				oks.setTitleUrl(fTitleUrl);
				oks.setTitle(fTitle);
			} else {
				oks.setTitle(title);
				oks.setTitleUrl(titleUrl);
				oks.setText(msg);
			}
			
			oks.setImageUrl(imgUrl);
			qq.share(oks);
			break;
		case R.id.qqkj:// QQ空间邀请
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(this);
			if (isFromDetail) {
				oks.setText(fMsg);
				oks.setTitleUrl(fTitleUrl);
				oks.setTitle(fTitle);
			} else {
				oks.setTitle(title);
				oks.setTitleUrl(titleUrl);
				oks.setText(msg);
			}
			oks.setImageUrl(imgUrl);
			qzone.share(oks);
			break;
		default:
			break;
		}
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) throws Exception {
		// Must run before Click calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) throws Exception {
		// Read here so the fields are ready before any button can be tapped.
		isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
		
		if (isFromDetail) {
			fMsg = getIntent().getStringExtra("fMsg");
			fTitle = getIntent().getStringExtra("fTitle");
			fTitleUrl = getIntent().getStringExtra("fTitleUrl");
		}
		
	}

	@Override
	public int getViewId() {
		// 设置Dialog显示的内容
		return R.layout.menu_share;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		// Only a Weibo completion posts the success toast; completions on the other platforms show
		// nothing.
		if (platform.getName().equals(SinaWeibo.NAME)) {
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Here obj holds the Throwable rather than the platform; UIHandler reads only arg1, so
		// either works.
		msg.obj = t;
		UIHandler.sendMessage(msg);
	}

	public boolean handleMessage(Message msg) {
		return false;
	}
	
	/**
	 * Created with the activity, so it runs on the thread that built it; arg1 values other than 1
	 * to 3 show nothing.
	 */
	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				Toast.makeText(InviteFriendDialog.this, "分享成功",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(InviteFriendDialog.this, "分享失败",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(InviteFriendDialog.this, "分享取消",
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

}
