/*
 * Shows a list dialog of five share platforms and, on a tap, sends the params from the last
 * show(params) call to that platform as a web page through ShareSDK. Result callbacks become
 * toasts posted to the activity's UI thread. One dialog is built in the constructor and reused for
 * every show.
 */
package cn.sharesdk.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.utils.UIHelper;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Lists the share platforms and shares the last given params as a web page to the one picked.
 */
public class ShareDialog {
	/**
	 * Parallel arrays: the tapped row index picks the platform name at the same index, so both
	 * must keep the same order and length.
	 */
	private static final String[] PLATFORM_NAMES = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME, ShortMessage.NAME};
	private static final String[] PLATFORM_LABELS = {"微信好友", "微信朋友圈", "新浪微博", "QQ", "短信"};

	private final Activity mActivity;
	private final AlertDialog mDialog;
	/**
	 * Starts empty, so show() before any show(params) shares with every field null.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();

	public ShareDialog(Activity activity) {
		mActivity = activity;
		mDialog = new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(PLATFORM_NAMES[which]);
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	/**
	 * Params for a page of this app: site (the sharing site's name, used as title when the title
	 * is empty), title, image URL, page URL and text.
	 */
	public static HashMap<String, String> getCustomParams(String site, String title, String imageUrl, String url, String text) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("title", title);
		params.put("imageUrl", imageUrl);
		params.put("url", url);
		params.put("text", text);
		return params;
	}

	/**
	 * getCustomParams without a site name.
	 */
	public static HashMap<String, String> getDefParams(String title, String imageUrl, String url, String text) {
		return getCustomParams(null, title, imageUrl, url, text);
	}

	public void show(HashMap<String, String> params) {
		// The params stay after the dialog closes, so later show() calls reuse them.
		mParams = params;
		show();
	}

	public void show() {
		mDialog.show();
	}

	private void share(String platformName) {
		String title = mParams.get("title");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// An empty title falls back to the site name, which getDefParams leaves null.
		sp.setTitle(TextUtils.isEmpty(title) ? mParams.get("site") : title);
		sp.setText(mParams.get("text"));
		sp.setTitleUrl(mParams.get("url"));
		// The page URL serves both as the link on the title and as the shared page address.
		sp.setUrl(mParams.get("url"));
		sp.setImageUrl(mParams.get("imageUrl"));
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				toast("分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast("分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast("分享已取消");
			}
		});
		platform.share(sp);
	}

	/**
	 * Platforms may answer on another thread.
	 */
	private void toast(final String text) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UIHelper.showToast(mActivity, text);
			}
		});
	}
}
