/*
 * Loads a paged list of share items from ShareManager into a LoadMoreListView, with an optional
 * header for sharing the app itself, and shares through ShareSDK to WeChat Moments, Sina Weibo or
 * Tencent Weibo. A share can start from an item click, the header button, a local broadcast or a
 * result from WeiboShareActivity. Users who are not logged in are first offered login, and the
 * pending item waits in saveForReturnUse. ShareSDK callbacks become Messages for handleMessage,
 * which calls updateScore for logged-in users; that request posts its result back with arg1 4, and
 * the list then reloads from offset 0. The fields sharePlatformName and platformNameForWechat
 * carry the chosen platform across these asynchronous steps.
 */
package com.ixvenor.zcf.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.activity.ShareHeaderActivity;
import com.ixvenor.zcf.activity.WeiboShareActivity;
import com.ixvenor.zcf.adapter.OneShareAdapter;
import com.ixvenor.zcf.adapter.ShareAdapter;
import com.ixvenor.zcf.bean.OneShare;
import com.ixvenor.zcf.bean.ShareData;
import com.ixvenor.zcf.bean.ShareItem;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.ShareManager;
import com.ixvenor.zcf.manager.ShareSuccessManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ActionSheet;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享页面
 */
public class FragmentShare extends Fragment implements Handler.Callback {
	// 分享平台名称（提交给服务器）
	private String sharePlatformName;
	// 分享成功的平台名称
	private String platformNameForWechat;
	// 分享列表数据
	private List<ShareItem> shares;
	// 页数
	private int page = 0;
	// 列表适配器
	private ShareAdapter adapter;
	// 数据返回内容
	private ShareData data;
	// 自定义TitleView
	private ComTitleView comTitleView;
	// Listview的header
	private View header;
	// 请求登录
	private static final int REQUEST_LOGIN_BEFORE_SHARE = 400;
	// 保存分享对象，用于登录后直接分享
	private ShareItem saveForReturnUse;
	// 登录后
	private static final int RESULT_LOGIN_BEFORE_SHARE = 400;
	// 分享列表
	private LoadMoreListView lv_share;
	// 刷新按钮
	private Button btnRefresh;
	// 本地微信版本名称
	String wechatVersionName;
	// 分享广播接收器
	private BroadcastReceiver shareBroadcastReceiver = new BroadcastReceiver() {

		// A broadcast with a serialized shareItem always shares that item to WeChat Moments;
		// otherwise the platform and content extras are shared as an app-level share.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixvenor.zcf.share".equals(action)) {
				ShareItem shareItem = (ShareItem) intent
						.getSerializableExtra("shareItem");
				if (shareItem != null) {
					share(WechatMoments.NAME, shareItem, null);
				} else {
					String platformName = intent.getStringExtra("platform");
					String content = intent.getStringExtra("content");
					// With a null item, share reads the app share fields from data, which only a
					// fresh (non-paged) load assigns.
					share(platformName, null, content);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK and the receiver are set up here and torn down in onDestroy, so they live as
		// long as the fragment, not its view.
		ShareSDK.initSDK(getActivity());
		registShareReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_share, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		lv_share = (LoadMoreListView) view.findViewById(R.id.lv_share);
		comTitleView = (ComTitleView) view.findViewById(R.id.main_title);

		setView();
		// 获取本地微信的版本
		getWechatVersionName();

		// page is a row offset, not a page number: each load-more adds 20, the same size passed to
		// ShareManager, so after two load-mores it is 40.
		lv_share.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				page += 20;
				getShareData(page, true);
			}
		});
		// The header is inflated once and reused; addHeader removes it and adds it again on each
		// load.
		header = View.inflate(getActivity(), R.layout.share_item, null);

		btnRefresh = (Button) view.findViewById(R.id.btn_empty);

		// The refresh button is only made visible after a load error; it resets the offset to 0
		// and swaps the list back in.
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 0;
				getShareData(page, false);
				btnRefresh.setVisibility(View.GONE);
				lv_share.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 分享弹窗
	 * 
	 * @param shareItem
	 *            使用微信时需分享的对象
	 */
	private void shareDialog(ShareItem shareItem) {
		// A null item means sharing the app (three-platform sheet); a non-null item can only go to
		// WeChat Moments.
		if (AppPreference.I().isLogin()) {
			if (shareItem == null) {
				showShareSheet();
			} else {
				showWechatMoments(shareItem);
			}
		} else {
			showLoginDialog(shareItem);
		}

	}

	/**
	 * 未登录，分享时弹出窗口
	 */
	private void showLoginDialog(final ShareItem shareItem) {
		// Both buttons of this dialog end up showing the same sheet: one after a login round trip,
		// the other right away.
		final View view = View.inflate(getActivity(), R.layout.dialog_login,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		Button btn_login = (Button) view.findViewById(R.id.btn_login);
		Button btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is kept so onActivityResult can reopen the right sheet after login;
				// both request constants are 400, so this request code matches the check there.
				saveForReturnUse = shareItem;
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), RESULT_LOGIN_BEFORE_SHARE);
				dialog.dismiss();
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing without login still works, but handleMessage then shows a toast instead
				// of reporting the share for points.
				dialog.dismiss();
				if (shareItem == null) {
					showShareSheet();
				} else {
					showWechatMoments(shareItem);
				}

			}
		});

	}

	/**
	 * 只显示微信朋友圈
	 * 
	 * @param shareItem
	 */
	private void showWechatMoments(final ShareItem shareItem) {
		// showSheet reads only the drawable and string ids of a OneShare, so the platform index
		// here does not pick the share target; that is fixed to WechatMoments.NAME.
		Platform[] platforms = ShareSDK.getPlatformList();

		List<OneShare> oneShares = new ArrayList<OneShare>();
		oneShares.add(new OneShare(R.drawable.wxq_n,
				R.string.zcf_share_moments, platforms[1]));

		// A one-entry list selects the single-row WeChat layout in showSheet.
		showSheet(oneShares, shareItem);
	}

	/**
	 * 获取内容
	 * 
	 * @param page
	 */
	private void getShareData(int page, final boolean loadMore) {
		// A new manager is made per request; loadMore decides whether the result is appended to or
		// replaces the list.
		ShareManager mManager = new ShareManager();
		mManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ShareData>() {

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnStart() {
				// The progress dialog shown here is dismissed in OnError and OnEnd.
				UIHelper.showDialog(getActivity());
			}

			@Override
			public void OnRequestEnd() {

			}

			@Override
			public void OnError(String error) {
				UIHelper.dismissDialog();

				// An empty error string leaves the list visible and shows no toast or refresh
				// button.
				if (!TextUtils.isEmpty(error)) {
					UIHelper.showToast(getActivity(),
							ZrzbUtils.paserError(error));
					btnRefresh.setVisibility(View.VISIBLE);
					lv_share.setVisibility(View.GONE);
				}
			}

			@Override
			public void OnEnd(ShareData result) {
				UIHelper.dismissDialog();
				// The load-more indicator is completed before the result is checked, so it also
				// stops on a null result.
				if (loadMore) {
					lv_share.onLoadMoreComplete();
				}
				if (result != null) {
					if (loadMore) {
						// shares is the same list the adapter was built with on the fresh load, so
						// appending to it and notifying shows the new rows.
						shares.addAll(result.getItems());
						adapter.notifyDataSetChanged();
						int count = result.getItems().size();

						// Fewer than 20 rows marks the last page: a batch of 13 disables
						// load-more, while exactly 20 keeps it on.
						if (count < 20) {
							lv_share.setHasMore(false);
						} else {
							lv_share.setHasMore(true);
						}

					} else {
						// A fresh load replaces data, shares and the adapter; data is what the
						// header and app-level shares read later.
						data = result;
						shares = result.getItems();
						adapter = new ShareAdapter(getActivity(),
								result.getItems());
						lv_share.setAdapter(adapter);
						int count = shares.size();
						if (count < 20) {
							lv_share.setHasMore(false);
						} else {
							lv_share.setHasMore(true);
						}

					}
					// The header is added after both fresh and paged loads; addHeader removes the
					// old one first, so only one is shown.
					if (result.isAppVisible()) {

						addHeader(result);
					}
				} else {
					// On a null fresh result the old rows are cleared with an empty adapter; this
					// local adapter is separate from the field, which keeps its previous value.
					if (!loadMore) {
						ShareAdapter adapter = new ShareAdapter(getActivity(),
								new ArrayList<ShareItem>());
						lv_share.setAdapter(adapter);
					}
					UIHelper.showToast(getActivity(), R.string.zrzb_no_data);
				}
				// The click listener is attached again after every load because fresh loads create
				// a new adapter; item clicks route to shareDialog.
				if (adapter != null) {
					adapter.setOnShareClickListener(new ShareAdapter.OnShareClickListener() {

						@Override
						public void onShareClick(ShareItem shareItem) {
							shareDialog(shareItem);

						}
					});
				}

			}

		});
		mManager.getShareData(page, 20);
	}

	/**
	 * 添加header
	 * 
	 * @param result
	 */
	protected void addHeader(final ShareData result) {
		// Removing before adding keeps repeated loads from stacking several copies of the reused
		// header.
		if (lv_share.getHeaderViewsCount() > 0) {
			lv_share.removeHeaderView(header);
		}
		TextView tv_title = (TextView) header.findViewById(R.id.tv_title);
		TextView tv_total_score = (TextView) header
				.findViewById(R.id.tv_total_score);
		TextView tv_left_score_value = (TextView) header
				.findViewById(R.id.tv_left_score_value);

		// The header reuses the share_item row layout and relabels it with the app's title and its
		// total and remaining scores.
		tv_title.setTextSize(20);
		tv_title.setText(getResources().getString(R.string.zcf_xfd));
		tv_total_score.setText(getResources()
				.getString(R.string.zcf_total_score) + result.getSumAppScore());
		tv_left_score_value.setText(result.getRemainAppScore() + "");
		ImageButton ib_share = (ImageButton) header
				.findViewById(R.id.ib_share);
		RelativeLayout rl_share_item = (RelativeLayout) header
				.findViewById(R.id.rl_share_item);

		rl_share_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click reads the field data rather than the result parameter; both hold the
				// same object after a fresh load.
				Intent about_us_intent = new Intent(getActivity(),
						ShareHeaderActivity.class);
				about_us_intent.putExtra("url", data.getAppDetailUrl());
				about_us_intent.putExtra("weiboContent",
						data.getAppWeiboShareContent());
				about_us_intent.putExtra("imageUrl", data.getAppShareImage());
				startActivity(about_us_intent);

			}
		});

		lv_share.addHeaderView(header);

		ib_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header's share button passes null, which leads to the three-platform sheet.
				shareDialog(null);
			}
		});

	}

	private void setView() {
		comTitleView.setRightTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		comTitleView.setOnRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BrowserActivity.class);
				// The share rules page is opened in BrowserActivity under the app's base URL.
				intent.putExtra("url", AppContext.getBaseUrl() + "/Mobile/Info/ShareProtocol");
				intent.putExtra("title", "分享规则");
				startActivity(intent);
			}
		});
	}

	private void showSheet(List<OneShare> oneShares, final ShareItem shareItem) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// The layout is chosen by list size: 3 entries give a grid, 1 gives a single row, and any
		// other size shows nothing.
		if (oneShares.size() == 3) {
			View shareView = inflater
					.inflate(R.layout.dialog_share_sheet, null);
			GridView gridview = (GridView) shareView
					.findViewById(R.id.gridview);
			OneShareAdapter adapter = new OneShareAdapter(getActivity(),
					oneShares);
			gridview.setAdapter(adapter);

			final Dialog dialog = ActionSheet.showActionSheet(getActivity(),
					shareView);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String platformName;
					// Grid positions map to platforms by a fixed order that must match the order
					// of the list built in showShareSheet.
					switch (position) {
					case 0:
						platformName = WechatMoments.NAME;
						// WeChat is shared directly using the app share fields from data.
						share(platformName, null, null);
						break;
					case 1:
						platformName = SinaWeibo.NAME;
						// Weibo shares go through WeiboShareActivity first, which returns the
						// edited text with request code 100; onActivityResult then performs the
						// share.
						Intent sina_intent = new Intent(getActivity(),
								WeiboShareActivity.class);
						sina_intent.putExtra("platform", platformName);
						sina_intent.putExtra("weiboContent",
								data.getAppWeiboShareContent());
						sina_intent.putExtra("imageUrl",
								data.getAppShareImage());
						startActivityForResult(sina_intent, 100);

						break;
					case 2:
						platformName = TencentWeibo.NAME;
						Intent tt_intent = new Intent(getActivity(),
								WeiboShareActivity.class);
						tt_intent.putExtra("platform", platformName);
						tt_intent.putExtra("weiboContent",
								data.getAppWeiboShareContent());
						tt_intent.putExtra("imageUrl",
								data.getAppShareImage());
						startActivityForResult(tt_intent, 100);
						break;
					}

					// The sheet is dismissed for every position, including ones with no case.
					dialog.dismiss();

				}
			});
		} else if (oneShares.size() == 1) {
			View shareView = inflater.inflate(R.layout.dialog_share_wx_sheet,
					null);
			LinearLayout ll = (LinearLayout) shareView.findViewById(R.id.ll);
			ImageView iv_share_item = (ImageView) shareView
					.findViewById(R.id.iv_share_item);
			TextView tv_share_item = (TextView) shareView
					.findViewById(R.id.tv_share_item);

			iv_share_item.setImageDrawable(getResources().getDrawable(
					oneShares.get(0).getDrawableId()));
			tv_share_item.setText(oneShares.get(0).getStringId());

			final Dialog dialog = ActionSheet.showActionSheet(getActivity(),
					shareView);

			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String platformName = WechatMoments.NAME;
					// The single-row sheet always shares the given item to WeChat Moments.
					share(platformName, shareItem, null);

					dialog.dismiss();
				}
			});

		}

	}

	private void showShareSheet() {
		// Entries are added in the order WeChat, Sina, Tencent, which the position switch in
		// showSheet depends on.
		Platform[] platforms = ShareSDK.getPlatformList();

		List<OneShare> oneShares = new ArrayList<OneShare>();
		oneShares.add(new OneShare(R.drawable.wxq_n,
				R.string.zcf_share_moments, platforms[0]));
		oneShares.add(new OneShare(R.drawable.sina_n, R.string.zcf_share_sina,
				platforms[1]));
		oneShares.add(new OneShare(R.drawable.txweibo_n,
				R.string.zcf_share_tt, platforms[2]));

		showSheet(oneShares, null);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with result 200 is WeiboShareActivity handing back the platform and the text
		// to share along with the app image.
		if (requestCode == 100 && resultCode == 200 && data != null) {
			String content = data.getStringExtra("content");
			String platformName = data.getStringExtra("platform");
			share(platformName, null, content);
		}

		// After a successful login the sheet the user first asked for is shown, and the saved item
		// is cleared so a later login does not reuse it.
		if (requestCode == REQUEST_LOGIN_BEFORE_SHARE
				&& resultCode == RESULT_LOGIN_BEFORE_SHARE) {
			if (saveForReturnUse == null) {
				showShareSheet();
			} else {
				showWechatMoments(saveForReturnUse);
			}
			saveForReturnUse = null;
		}

	}

	/** 分享 */
	protected void share(final String platformName, final ShareItem shareItem,
			String content) {
		// Item shares and app shares to WeChat are web-page shares with the launcher icon as the
		// image; app shares to Weibo send only the image URL plus the given content text.
		Platform.ShareParams sp = new Platform.ShareParams();
		if (shareItem != null) {
			sp.setTitle(shareItem.getName());
			sp.setText(shareItem.getShareTitle());
			sp.setUrl(shareItem.getShareUrl());
			sp.setImageData(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			sp.setShareType(Platform.SHARE_WEBPAGE);
		} else {
			if (WechatMoments.NAME.equals(platformName)) {
				sp.setTitle(data.getAppShareTitle());
				sp.setText(data.getAppShareContent());
				sp.setUrl(data.getAppShareUrl());
				sp.setImageData(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher));
				sp.setShareType(Platform.SHARE_WEBPAGE);
			} else {
				sp.setImageUrl(data.getAppShareImage());
				sp.setText(content);
			}
		}

		// sharePlatformName is what updateScore sends to the server; an unknown platform name
		// leaves its previous value unchanged.
		if (WechatMoments.NAME.equals(platformName)) {
			sharePlatformName = "微信";
		} else if (SinaWeibo.NAME.equals(platformName)) {
			sharePlatformName = "新浪微博";
		} else if (TencentWeibo.NAME.equals(platformName)) {
			sharePlatformName = "腾讯微博";
		}

		// Each callback packs its outcome into a Message (arg1 1 success, 2 error, 3 cancel) and
		// sends it through UIHandler to handleMessage.
		Platform platform = ShareSDK.getPlatform(getActivity(), platformName);

		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();

				// 失败的回调
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				// The throwable is passed on so handleMessage can choose the failure text by
				// exception type and message.
				msg.obj = t;
				UIHandler.sendMessage(msg, FragmentShare.this);

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> values) {
				// 分享成功的回调
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = shareItem;
				// platformNameForWechat is only set on success; later toasts read it to decide
				// whether to stay silent for WeChat.
				platformNameForWechat = platformName;
				UIHandler.sendMessage(msg, FragmentShare.this);

			}

			@Override
			public void onCancel(Platform platform, int action) {
				// 取消分享的回调
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 3;
				msg.arg2 = action;
				msg.obj = platform;
				UIHandler.sendMessage(msg, FragmentShare.this);
			}
		});
		platform.share(sp);

	}

	/**
	 * 分享成功后更新分值
	 * 
	 * @param shareItem
	 */
	protected void updateScore(final ShareItem shareItem) {
		// Reports the share to ShareSuccessManager with the account, the item id, and
		// sharePlatformName set by share.
		ShareSuccessManager manager = new ShareSuccessManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
			}

			@Override
			public void OnStart() {
				UIHelper.showDialog(getActivity());
			}

			@Override
			public void OnRequestEnd() {

			}

			@Override
			public void OnError(String error) {
				UIHelper.dismissDialog();
				if (!TextUtils.isEmpty(error)) {

					// Error "409" gets the tip-three toast rather than a parsed error; for WeChat
					// it is skipped when isBugVersion matches.
					if ("409".equals(error)) {
						if (WechatMoments.NAME.equals(platformNameForWechat)) {
							if (!isBugVersion()) {
								UIHelper.showToast(
										getActivity(),
										getResources().getString(
												R.string.zcf_share_success_tip_three));
							}
						} else {
							UIHelper.showToast(
									getActivity(),
									getResources().getString(
											R.string.zcf_share_success_tip_three));

						}
					} else {

						UIHelper.showToast(getActivity(),
								ZrzbUtils.paserError(error));
					}
				}
				// Both platform fields are reset after an error, so the next share starts clean.
				sharePlatformName = "";
				platformNameForWechat = null;

			}

			@Override
			public void OnEnd(Object result) {
				UIHelper.dismissDialog();

				// On success the result goes back through UIHandler with arg1 4;
				// platformNameForWechat stays set until handleMessage has used it.
				sharePlatformName = "";
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 4;
				msg.obj = result;
				UIHandler.sendMessage(msg, FragmentShare.this);
			}

		});
		if (shareItem != null) {
			manager.getMoreScore(AppPreference.I().getAccount(),
					shareItem.getId(), sharePlatformName);
		} else {
			// An app-level share has no item, so 0 is sent as the id.
			manager.getMoreScore(AppPreference.I().getAccount(), 0,
					sharePlatformName);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Each time the fragment becomes visible, the list is reloaded from offset 0.
		if (isVisibleToUser) {
			page = 0;
			getShareData(page, false);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(getActivity());
		unregistShareReceiver();
	}

	/**
	 * handleMessage switches on arg1, not on this what value.
	 */
	protected static final int MSG_ACTION_CCALLBACK = 2;

	@Override
	public boolean handleMessage(Message msg) {

		// arg1 codes: 1 share succeeded, 2 failed, 3 cancelled, 4 score update returned.
		switch (msg.arg1) {
		case 1: {
			// 成功
			ShareItem shareItem = (ShareItem) msg.obj;
			// Only logged-in users get a server score update; others just see a toast.
			if (AppPreference.I().isLogin()) {
				updateScore(shareItem);
			} else {
				if (WechatMoments.NAME.equals(platformNameForWechat)) {
					// When the WeChat version matches, the toast is skipped and
					// platformNameForWechat is not cleared in this branch.
					if (!isBugVersion()) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.zcf_share_success_tip_three),
								Toast.LENGTH_SHORT).show();
						platformNameForWechat = null;
					}
				} else {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.zcf_share_success_tip_three),
							Toast.LENGTH_SHORT).show();
					platformNameForWechat = null;
				}
			}
		}
			break;
		case 2: {
			// 失败
			String failtext = "分享失败";
			// WeChat client errors get the WeChat warning; a throwable whose text contains
			// "prevent duplicate publication" gets the resend message; anything else keeps the
			// default text.
			if ((msg.obj instanceof WechatClientNotExistException)
					|| (msg.obj instanceof WechatTimelineNotSupportedException)) {
				failtext = getResources().getString(R.string.zcf_wx_share_warn);
			} else if (msg.obj instanceof Throwable && msg.obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
    			// 重复发布
    			failtext = getResources().getString(R.string.zcf_resend_share);
    		}
			Toast.makeText(getActivity(), failtext, Toast.LENGTH_SHORT).show();
		}
			break;
		case 3: {
			// 取消
			Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
		}
			break;
		case 4:
			// 保存分值
			if ((Double) msg.obj > 0) {
				if (WechatMoments.NAME.equals(platformNameForWechat)) {
					if (!isBugVersion()) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.zcf_share_success_tip_one),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.zcf_share_success_tip_one),
							Toast.LENGTH_SHORT).show();

				}

				AppPreference.I().putBoolean("zcf.hasscore", true);
			} else {

				if (WechatMoments.NAME.equals(platformNameForWechat)) {
					if (!isBugVersion()) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.zcf_share_success_tip_three),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.zcf_share_success_tip_three),
							Toast.LENGTH_SHORT).show();
				}

			}
			// The list is reloaded afterwards so the header's scores reflect the update.
			platformNameForWechat = null;
			page = 0;
			getShareData(page, false);
			break;
		default:
			break;

		}

		// Returning false reports the message as not consumed to the caller.
		return false;
	}

	/**
	 * 注册分享广播接收器
	 */
	private void registShareReceiver() {
		// Registered with LocalBroadcastManager, so only in-app broadcasts with this action reach
		// the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixvenor.zcf.share");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shareBroadcastReceiver, filter);
	}

	/**
	 * 解除注册广播
	 */
	private void unregistShareReceiver() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shareBroadcastReceiver);
	}

	private void getWechatVersionName() {
		new Thread() {
			@Override
			public void run() {
				// Runs on a background thread and scans every installed package for the label
				// "微信"; the last match wins. Until the scan ends, wechatVersionName stays null and
				// isBugVersion returns false.
				PackageManager pm = getActivity().getPackageManager();
				List<PackageInfo> installedPackages = pm
						.getInstalledPackages(0);
				for (PackageInfo packageInfo : installedPackages) {
					ApplicationInfo applicationInfo = packageInfo.applicationInfo;
					String name = applicationInfo.loadLabel(pm).toString();
					if ("微信".equals(name)) {
						wechatVersionName = packageInfo.versionName;
					}
				}
			}
		}.start();
	}

	private boolean isBugVersion() {
		boolean isBugVersion = false;
		if (!TextUtils.isEmpty(wechatVersionName)) {
			if (wechatVersionName.startsWith("6.0.2.56")) {
				isBugVersion = true;
			}
		}
		return isBugVersion;
	}
}
