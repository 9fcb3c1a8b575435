/*
 * Shows one promotion, loaded by the integer id passed in the intent, and lets a logged-in user
 * sign up as its agent. onCreate requests PromotionData through PromotionDataManager. When data
 * arrives, it fills the title, countdown, city and web view, and only then attaches the buy button
 * to this activity. A click needs the agreement checkbox and a login. isValid then fetches
 * UserInfo and posts it to the handler as USER_INFO. The handler either sends an incomplete
 * profile to MakePersonInfoActivity or calls becomeAgent, which calls AgentManager.agent with the
 * stored username and id.
 */
package com.ixvenor.zcf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.PromotionData;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.AgentManager;
import com.ixvenor.zcf.manager.GetUserInfoManager;
import com.ixvenor.zcf.manager.PromotionDataManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.CountdownView;

import java.util.HashMap;
import java.util.Map;

public class PromotionDetailActivity extends OldActivityBase implements View.OnClickListener {

	private ComTitleView title;
	private TextView tv_promotion_title;
	protected static final int USER_INFO = 0;
	private PromotionData data;
	private Button btn_promption_buy;
	private TextView tv_promotion_location;
	private WebView webView;
	private String username;
	private int id;
	private TextView tv_pro;
	private CheckBox cb;
	private CountdownView tv_promotion_time;

	/**
	 * Receives the UserInfo that isValid posts and keeps it in info. An invalid profile finishes
	 * this screen and opens MakePersonInfoActivity instead of signing up. The no-argument Handler
	 * runs on the looper of the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == USER_INFO) {
				info = (UserInfo) msg.obj;
				if (!info.isIsValid()) {
					Toast.makeText(PromotionDetailActivity.this, "请先完善您的用户资料", Toast.LENGTH_SHORT).show();
					finish();
					startActivity(new Intent(PromotionDetailActivity.this, MakePersonInfoActivity.class));
				} else {
					becomeAgent();
				}

			}
		}

	};
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_detail);
		// When not logged in, username stays null. It is passed that way to getPromotionData, and
		// string concatenation puts "username=null" into the protocol link.
		if (AppPreference.I().isLogin()) {
			username = AppPreference.I().getAccount();
		}
		// This field id defaults to 0 when the extra is missing. The protocol link and agent()
		// read it.
		id = getIntent().getIntExtra("id", 0);
		this.title = (ComTitleView) findViewById(R.id.main_title);
		tv_promotion_title = (TextView) findViewById(R.id.tv_promotion_title);
		tv_promotion_time = (CountdownView) findViewById(R.id.tv_promotion_time);
		tv_promotion_location = (TextView) findViewById(R.id.tv_promotion_location);
		tv_pro = (TextView) findViewById(R.id.tv_pro);
		webView = (WebView) findViewById(R.id.webView1);
		btn_promption_buy = (Button) findViewById(R.id.btn_promption_buy);
		cb = (CheckBox) findViewById(R.id.cb);
		// Adds an underline so the agreement text reads as a tappable link.
		tv_pro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
				// With id 12 and username u1 this opens base +
				// "/Mobile/Info/AgentProtocol/0?plan=12&username=u1".
				intent.putExtra("url", AppContext.getBaseUrl() + "/Mobile/Info/AgentProtocol/0?plan=" + id + "&username=" + username);
				intent.putExtra("title", "经纪人合作协议");
				startActivity(intent);
			}
		});

		// This local id shadows the field and is read as a Serializable, then unboxed. It only
		// feeds getPromotionData.
		final int id = (Integer) this.getIntent().getSerializableExtra("id");
		PromotionDataManager specialManager = new PromotionDataManager();
		specialManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<PromotionData>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String errorString) {
				// An empty error string leaves any dialog up and shows nothing.
				if (!TextUtils.isEmpty(errorString)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(PromotionDetailActivity.this, ZrzbUtils.paserError(errorString));
				}
			}

			@Override
			public void OnEnd(PromotionData data) {
				// On null data, a toast appears and the buy button never gets a listener, so the
				// signup path cannot start. Because the button is only wired here, data is
				// non-null whenever becomeAgent later reads data.getName().
				if (data != null) {
					PromotionDetailActivity.this.data = data;
					PromotionDetailActivity.this.data.getImageUrl();
					tv_promotion_title.setText(PromotionDetailActivity.this.data.getName());
					// Multiplies the remaining time by 1000L, so 90 becomes 90000 in long
					// arithmetic before the countdown view gets it.
					tv_promotion_time.setCountdownTime(PromotionDetailActivity.this.data.getRemainingTime() * 1000L);
					tv_promotion_location.setText("项目地址:" + PromotionDetailActivity.this.data.getCity());
					webView.loadUrl(PromotionDetailActivity.this.data.getUrl());
					title.setComTitle(PromotionDetailActivity.this.data.getName() + "抢单");
					title.setOnLeftListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
					btn_promption_buy.setOnClickListener(PromotionDetailActivity.this);
				} else {
					UIHelper.showToast(PromotionDetailActivity.this, R.string.zrzb_no_data);
				}
			}

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnRequestEnd() {

			}
		});
		specialManager.getPromotionData(id, username);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: agreement box, then login, then the profile fetch in isValid.
		if(cb.isChecked()){
			if (AppPreference.I().isLogin()) {
				isValid();
			} else {
				UIHelper.showToast(getApplicationContext(), "请先登录");
				startActivity(new Intent(this, LoginActivity.class));
			}
		}else{
			UIHelper.showToast(getApplicationContext(), "请先阅读并同意经纪人合作协议");
		}
	}

	/**
	 * Fetches the user's profile behind a progress dialog. A non-null result is forwarded as a
	 * USER_INFO message, and a null result stops the flow after the dialog is dismissed.
	 */
	private void isValid() {
		GetUserInfoManager getManager = new GetUserInfoManager();
		getManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserInfo>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(PromotionDetailActivity.this);
			}

			@Override
			public void OnError(String errorString) {
				if (!TextUtils.isEmpty(errorString)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(PromotionDetailActivity.this, ZrzbUtils.paserError(errorString));
				}
			}

			@Override
			public void OnEnd(UserInfo userInfo) {
				UIHelper.dismissDialog();
				if (userInfo != null) {
					Message msg = new Message();
					msg.what = USER_INFO;
					msg.obj = userInfo;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnRequestEnd() {

			}
		});
		getManager.getUserInfo(username);
	}

	private void becomeAgent() {
		AgentManager agentManager = new AgentManager();
		agentManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(PromotionDetailActivity.this);
			}

			// Codes 401 and 409 get specific messages through the map; paserError handles any
			// other error string.
			@Override
			public void OnError(String errorString) {
				UIHelper.dismissDialog();
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("401", "对不起,用户不存在或已经被管理员禁用");
				maps.put("409", "对不起,您已经抢过单了");
				UIHelper.showToast(PromotionDetailActivity.this, ZrzbUtils.paserError(errorString, maps));
			}

			@Override
			public void OnEnd(Object result) {

			}

			// The success dialog's OK button finishes the activity. The preference flag
			// "zcf.haspromotion" is set to true right away, before the user taps OK.
			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
				AlertDialog.Builder builder = new AlertDialog.Builder(PromotionDetailActivity.this);
				builder.setMessage("恭喜抢单成功！您已成为" + data.getName() + "项目的经纪人，您可以在《个人中心—我的抢单》中查询推荐码。");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				AppPreference.I().putBoolean("zcf.haspromotion", true);
				UIHelper.showToast(PromotionDetailActivity.this, "已经成为经纪人");
			}

			@Override
			public void OnRequestEnd() {

			}
		});
		// Uses the field id from getIntExtra, not the local read in onCreate.
		agentManager.agent(username, id);
	}
}
