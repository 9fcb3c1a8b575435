/*
 * Main screen hosting four tab fragments in a view pager, switched through a radio group. The
 * selected tab index lives in AppContext: tab clicks write it, and onResume restores it or forces
 * the user tab when opened from a push. On creation and on every Home key press it refreshes the
 * logged-in user's message count into preferences. A pending update, found at creation or
 * announced later by broadcast, leads to a version check and a prompt that can close the screen
 * when the update is forced.
 */
package com.ixvenor.zcf.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.FragmentAdapter;
import com.ixvenor.zcf.bean.UpdateInfo;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.fragment.FragmentBuy;
import com.ixvenor.zcf.fragment.FragmentMmz;
import com.ixvenor.zcf.fragment.FragmentPlan;
import com.ixvenor.zcf.fragment.PersonInfoFragment;
import com.ixvenor.zcf.fragment.PersonInfoFragment_;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.GetUserInfoManager;
import com.ixvenor.zcf.module.home.UpdateManager;
import com.ixvenor.zcf.receiver.HomeWatcher;
import com.ixvenor.zcf.utils.ClientInfo;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序主页 包含4个fragment
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Tab indices. They must match the order in which initViews adds fragments (buy, mmz, plan,
	 * person info) and the literal indices used in onClick.
	 */
	public static final int BuyTableIndex = 0;
	public static final int SaleTableIndex = 1;
	public static final int PlanTableIndex = 2;
	public static final int UserTableIndex = 3;
	private int homeActivityIndex = BuyTableIndex;

	public int getHomeActivityIndex() {
		return homeActivityIndex;
	}

	public void setHomeActivityIndex(int homeActivityIndex) {
		this.homeActivityIndex = homeActivityIndex;
	}

	/**
	 * Reads the index shared through AppContext, not the homeActivityIndex field.
	 */
	public int getIndex() {
		return AppContext.getHomeActivityIndex();
	}

	/**
	 * Set once the user accepts the update prompt, so the prompt's cancel listener no longer
	 * finishes the activity.
	 */
	private boolean isUpdate = false;

	// UI对象
	private CustomViewPager mContainer;// 管理fragment的容器
	private RadioButton r_buy, r_plan, r_sale, r_user;
	private RadioGroup tab_group;
	private HomeWatcher mHomeWatcher;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		UmengUpdateAgent.update(this);
		setContentView(R.layout.activity_home);
		initViews();// 初始化界面
		registUpdateReceiver();
		AppContext.setHomeActivity(this);
		ClientInfo.init();
		// One-time flag: written as true the first time this screen is created, and left unchanged
		// afterwards.
		if (!AppPreference.I().getBoolean("zcf.after_2.3.0", false)) {
			AppPreference.I().putBoolean("zcf.after_2.3.0", true);
		}
		loadMsgCountAndSave();

		// An update found before this screen existed is shown at once; later ones arrive through
		// updateBroadcastReceiver.
		if (AppContext.I.mUpdateInfo != null) {
			showUpdate();
		}

	}

	// 启动Home键监听
	private void startWatcher() {

		// A new watcher is made on every resume and stopped in onPause, so Home presses are
		// tracked only while this screen is in the foreground.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

			@Override
			public void onHomePressed() {
				loadMsgCountAndSave();
			}

			@Override
			public void onHomeLongPressed() {
				loadMsgCountAndSave();
			}
		});
		mHomeWatcher.startWatch();
	}

	/**
	 * Does nothing when no user is logged in. A non-null result stores the message count in
	 * preferences, keyed by the account name; errors are ignored.
	 */
	protected void loadMsgCountAndSave() {

		if (AppPreference.I().isLogin()) {
			GetUserInfoManager manager = new GetUserInfoManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserInfo>() {

				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {

				}

				@Override
				public void OnSucceed() {
				}

				@Override
				public void OnEnd(UserInfo result) {
					if (result != null) {
						AppPreference.I().putInt(
								AppPreference.I().getAccount(),
								result.getMessageCount());
					}

				}

				@Override
				public void OnRequestEnd() {
				}
			});
			manager.getUserInfo(AppPreference.I().getAccount());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Defaults to the buy tab, so a stored index outside 0..3 checks the buy button while the
		// pager is still given the stored index.
		int change_radio_id = R.id.r_buy;
		switch (AppContext.getHomeActivityIndex()) {
		case BuyTableIndex:
			change_radio_id = R.id.r_buy;
			break;
		case PlanTableIndex:
			change_radio_id = R.id.r_plan;
			break;
		case SaleTableIndex:
			change_radio_id = R.id.r_sale;
			break;
		case UserTableIndex:
			change_radio_id = R.id.r_user;
			break;
		}
		// A launch intent flagged isFromPush overrides the stored tab and also saves the user tab
		// as the current index.
		if (getIntent().getBooleanExtra("isFromPush", false)) {
			mContainer.setCurrentItem(UserTableIndex);
			tab_group.check(R.id.r_user);
			AppContext.setHomeActivityIndex(UserTableIndex);
		} else {
			mContainer.setCurrentItem(AppContext.getHomeActivityIndex());
			tab_group.check(change_radio_id);
		}
		// Paired with stopWatch in onPause.
		startWatcher();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Relies on onResume having created mHomeWatcher through startWatcher.
		mHomeWatcher.stopWatch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onCreate.
		unregistUpdateReceiver();
	}

	/**
	 * Prompts only when the server version is non-empty and strictly newer than the installed
	 * version name. Accepting opens the download dialog. For a forced update, the activity
	 * finishes on declining, on cancelling the download, or on cancelling the prompt without
	 * having accepted.
	 */
	private void showUpdate() {
		final UpdateInfo updateInfo = AppContext.I.mUpdateInfo;
		final String verNo = updateInfo.getVersionNO();
		final boolean isForceUpdate = updateInfo.isIsForceUpdate();

		if (!TextUtils.isEmpty(verNo)) {
			if (compareVersion(verNo, ZrzbUtils.getVersionName(HomeActivity.this)) > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.soft_updating);
				builder.setMessage(R.string.soft_updating_tips);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.soft_update_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								isUpdate = true;
								UpdateManager updateManager = new UpdateManager(
										HomeActivity.this);
								updateManager
										.setOnDownloadListener(new UpdateManager.OnDownloadListener() {
											@Override
											public void cancel() {
												if (isForceUpdate) {
													finish();
												}
											}
										});
								updateManager
										.showDownloadDialog(
												updateInfo.getDownload(),
												updateInfo.getDescription());
							}
						});

				builder.setNegativeButton(R.string.soft_update_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isForceUpdate) {
									finish();
								}
							}
						});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (!isUpdate && isForceUpdate) {
							finish();
						}
					}
				});
				builder.create();
				builder.show();
			}

		}
	}

	/**
	 * Compares dotted versions segment by segment without parsing numbers. Non-digits and leading
	 * zeros are stripped, a longer digit string wins, and equal lengths compare lexically. A
	 * missing segment counts as empty. Example: 2.10.1 vs 2.9 has equal first segments, then 10 vs
	 * 9 differ in length, so the result is 1. For 2.0 vs 2, the 0 strips to empty, matches the
	 * missing segment, and the result is 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			String q = i < y.length ? y[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			// Length decides first because digit strings of equal length sort lexically in the
			// same order as their numeric values.
			if (p.length() != q.length()) {
				return p.length() - q.length();
			}
			int c = p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Skipped while finishing so no dialog is built for a closing activity.
			if ("com.ixvenor.zcf.update".equals(action)) {

				if (!isFinishing()) {
					showUpdate();
				}
			}
		}
	};

	private void registUpdateReceiver() {
		IntentFilter filter = new IntentFilter(
				"com.ixvenor.zcf.update");
		registerReceiver(updateBroadcastReceiver, filter);
	}

	private void unregistUpdateReceiver() {
		unregisterReceiver(updateBroadcastReceiver);
	}

	/**
	 * 
	 * 初始化界面
	 */
	private void initViews() {
		mContainer = (CustomViewPager) findViewById(R.id.fragment_container);
		tab_group = (RadioGroup) findViewById(R.id.radioGroup1);
		r_buy = (RadioButton) findViewById(R.id.r_buy);
		r_plan = (RadioButton) findViewById(R.id.r_plan);
		r_sale = (RadioButton) findViewById(R.id.r_sale);
		r_user = (RadioButton) findViewById(R.id.r_user);
		// 设置点击监听事件
		r_buy.setOnClickListener(this);
		r_sale.setOnClickListener(this);
		r_plan.setOnClickListener(this);
		r_user.setOnClickListener(this);
		// 添加Fragment管理的对象
		List<Fragment> fragments = new ArrayList<Fragment>();
		FragmentBuy buy = new FragmentBuy();
		buy.setCache(true);
		FragmentMmz mmz = new FragmentMmz();
		mmz.setCache(true);
		FragmentPlan plan = new FragmentPlan();
		plan.setCache(true);
		// The person-info tab is created through its PersonInfoFragment_ subclass and gets no
		// setCache call, unlike the other three.
		PersonInfoFragment setting = new PersonInfoFragment_();

		fragments.add(buy);
		fragments.add(mmz);
		fragments.add(plan);
		fragments.add(setting);

		// 设置适配器
		mContainer.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				fragments));
		// 将第一个fragment加载到界面
		mContainer.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Each tab saves its index in AppContext before switching pages, so onResume comes back to
		// the same tab.
		switch (v.getId()) {
		case R.id.r_buy:
			AppContext.setHomeActivityIndex(0);
			mContainer.setCurrentItem(0);
			break;
		case R.id.r_sale:
			AppContext.setHomeActivityIndex(1);
			mContainer.setCurrentItem(1);
			break;
		case R.id.r_plan:
			AppContext.setHomeActivityIndex(2);
			mContainer.setCurrentItem(2);
			break;
		case R.id.r_user:
			AppContext.setHomeActivityIndex(3);
			mContainer.setCurrentItem(3);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event of a press shows the exit confirmation, and that event is
		// consumed. The positive button reports the process end to analytics and finishes. Other
		// keys and repeated events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onKillProcess(HomeActivity.this);
					HomeActivity.this.finish();
				}
			};
			AlertDialog exttdlg = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.zrzb_exit_tips)
					.setPositiveButton(R.string.zrzb_ok, dialogOnclicListener)
					.setNegativeButton(R.string.zrzb_cancel, null).create();
			exttdlg.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
