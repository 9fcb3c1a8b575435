/*
 * Shares the AgentData received as the intent extra "data" to QQ or WeChat through ShareSDK.
 * onCreate starts the SDK and onDestroy stops it. A click on either button records the platform
 * and calls share, which is skipped while data is null. The platform listener turns each outcome
 * into a Message whose arg1 is 1 for complete, 2 for error and 3 for cancel, and hands it to
 * UIHandler with this activity as the Handler.Callback; handleMessage then shows a toast for
 * failure or cancel.
 */
package com.ixvenor.zcf.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.AgentData;
import com.ixvenor.zcf.utils.UIHelper;

import java.util.HashMap;

import m.framework.utils.UIHandler;

public class RecommendActivity extends OldActivityBase implements Handler.Callback{
	
	protected static final int MSG_ACTION_CCALLBACK = 2;
	private AgentData data;
	private String platformName=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, and here it also runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		data=(AgentData) this.getIntent().getSerializableExtra("data");
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_recommend);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_qq:
			platformName=QQ.NAME;
			if(data!=null){
			share(platformName, data);
			}
			break;
		case R.id.ib_weixin:
			platformName=Wechat.NAME;
			if(data!=null){
			share(platformName, data);
			}
			break;
		default:
			break;
		}
	}

	protected void share(String platformName, AgentData data) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// The title is the name followed directly by the house URL, with no separator.
		sp.setTitle(data.getName()+data.getHouseUrl());

		sp.setText(data.getHouseShareTitle());
		// QQ gets share type 1 and a title URL, and every other platform gets SHARE_WEBPAGE with
		// setUrl. Both point at the house URL.
		if (QQ.NAME.equals(platformName)) {
			sp.setShareType(1);
			sp.setTitleUrl(data.getHouseUrl());
		}else{
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(data.getHouseUrl());
		}
		// The attached image is always the app's launcher icon, decoded from resources.
		sp.setImageData(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher));

		Platform platform = ShareSDK.getPlatform(this, platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();
				// what is always MSG_ACTION_CCALLBACK, and arg2 carries the platform action, but
				// only arg1 is read in handleMessage.
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				UIHandler.sendMessage(msg, RecommendActivity.this);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> values) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				UIHandler.sendMessage(msg, RecommendActivity.this);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 3;
				msg.arg2 = action;
				UIHandler.sendMessage(msg, RecommendActivity.this);
			}
		});
		platform.share(sp);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The switch reads only arg1. Success (1) has no case, so a completed share shows no
		// toast; the method always returns false.
		switch (msg.arg1) {
		case 2: {// 失败
			UIHelper.showToast(this, "推荐失败");
		}
			break;
		case 3: {// 取消
			UIHelper.showToast(this, "推荐取消");
		}
			break;
		}
		return false;
	}
	 @Override
	protected void onDestroy() {
		 super.onDestroy();
		 // Pairs with ShareSDK.initSDK in onCreate.
		 ShareSDK.stopSDK(this);
	};

}
