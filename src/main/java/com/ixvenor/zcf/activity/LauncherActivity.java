/*
 * Splash screen that shows a cached launcher image, starts background work, and after three
 * seconds or a tap opens GuideActivity on first use or HomeActivity otherwise. onCreate records
 * the app version and device id, then runs a version check whose result is stored in AppContext,
 * broadcast as "com.ixvenor.zcf.update", and triggers a fresh download of the launcher image when
 * its URL changed. For a logged-in user it also refreshes the unread-message and agent preference
 * flags and sends the Baidu push registration. The image is cached in the private file
 * launcher.png with its source URL under "zcf.launcher.pic"; loadLauncherPic runs once in
 * onCreate, so a newly downloaded image first appears on the next launch.
 */
package com.ixvenor.zcf.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.Judge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.UpdateInfo;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.CheckVersionManager;
import com.ixvenor.zcf.manager.GetUserInfoManager;
import com.ixvenor.zcf.reader.SendBaiduPushIdReader;
import com.ixvenor.zcf.utils.ClientInfo;
import com.ixvenor.zcf.utils.DimenTool;
import com.ixvenor.zcf.utils.GetManifest;
import com.ixvenor.zcf.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class LauncherActivity extends OldActivityBase implements
		View.OnClickListener {
	private ImageView launcher_pic;
	/**
	 * Set by toHome; the delayed runnable checks it so a tap followed by the timer does not open
	 * the next screen a second time.
	 */
	private boolean isGo = false;
	private boolean hasImage = false;
	/**
	 * Holds the image URL from the latest version check response.
	 */
	private String imageUrl = "";
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		GetManifest getManifest = new GetManifest(this);
		getManifest.GetVersion();
		/* 获取DeviceId */
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Kept in static ClientInfo.DEVICE_ID for use by other code.
		ClientInfo.DEVICE_ID = tm.getDeviceId();
		// Must come before loadLauncherPic, which writes into launcher_pic.
		initView();
		updateVer();
		loadLauncherPic();
		loadMsgCountAndCompare();
		// 开始百度推送
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, "api_key"));

		DimenTool.getHeightPx(this);
		postToHome();
		// If the push service is not running, it is started explicitly, using the package returned
		// by getHighPriorityPackage as the component's package.
		if (!com.jalronor.utils.Utils.isAppointedServiceRunning(this,
				"com.baidu.android.pushservice.PushService")) {
			// 如果PushService没启动，就进去启动它
			Intent intent = new Intent();
			ComponentName cn = new ComponentName(
					com.jalronor.utils.Utils.getHighPriorityPackage(this),
					"com.baidu.android.pushservice.PushService");
			intent.setComponent(cn);
			this.startService(intent);
		}
		// The push registration is sent only for a logged-in user with non-empty push info; all
		// three callbacks ignore the result.
		if (AppPreference.I().isLogin()) {
			Map<String, String> params = ClientInfo.getBaiduInfo();
			if (Judge.MapNotNull(params)) {
				new ConnectionTast(this).excute(new SendBaiduPushIdReader(
						params), new ReaderCallBack() {

					@Override
					public void doSuccess(ReaderBase reader) {

					}

					@Override
					public void doFail(ReaderBase reader) {

					}

					@Override
					public void doException(int errorCode, String errorMsg) {

					}
				});
			}
		}
	}

	private void setIp() {
		File sdcard = Environment.getExternalStorageDirectory();
		File configFile = new File(sdcard, "ipConfig.txt");
		boolean exists = configFile.exists();
		try {
			if (exists) {
				FileReader in = new FileReader(configFile);
				char[] cbuf = new char[1];
				int ip = 0;
				StringBuffer sb = new StringBuffer();
				// read returns -1 at end of file, which ends the loop; each earlier read appends
				// one character to sb.
				while (ip != -1) {
					ip = in.read(cbuf);
					if (ip != -1) {
						sb.append(cbuf);
					}
				}
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postToHome() {
		// After 3000 ms the next screen opens unless a tap already did it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isGo) {
					toHome();
				}
			}
		}, 3000);
	}

	private void loadLauncherPic() {
		try {
			// On first launch no file exists yet, so FileNotFoundException falls through to the
			// bundled drawable; a file that exists but decodes to null leaves the view as the
			// layout set it.
			FileInputStream in = getApplication().openFileInput("launcher.png");
			Bitmap b;
			try {
				b = BitmapFactory.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (b != null) {
				launcher_pic.setImageBitmap(b);
				hasImage = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			launcher_pic.setImageResource(R.drawable.zrzb_launcher);
			hasImage = false;
		}
	}

	private void loadPicFromUrl(String imgUrl) {
		ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				FileOutputStream fos = null;
				try {
					fos = getApplication().openFileOutput("launcher.png",
							Context.MODE_PRIVATE);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect.
					loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
					fos.write(baos.toByteArray());
					// The URL is saved only after the write succeeds, so a failed write leaves the
					// old key and the next version check downloads again.
					AppPreference.I().putString("zcf.launcher.pic",
							imageUri);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}});
	}

	private void initView() {
		launcher_pic = (ImageView) findViewById(R.id.launcher_pic);
	}

	private void loadMsgCountAndCompare() {
		if (AppPreference.I().isLogin()) {
			GetUserInfoManager getUserInfo = new GetUserInfoManager();
			getUserInfo
					.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserInfo>() {

						@Override
						public void OnStart() {

						}

						@Override
						public void OnError(String error) {

						}

						@Override
						public void OnEnd(UserInfo info) {
							if (info != null) {
								// The stored count is keyed by account name, and -1 means none
								// stored yet, in which case the flag is left alone; e.g. stored 5
								// and fetched 7 sets "zcf.hasmessage" to true. Nothing here sets
								// it back to false.
								int oldCount = AppPreference.I().getInt(
										AppPreference.I().getAccount(), -1);
								if (oldCount > -1) {
									if (info.getMessageCount() > oldCount) {
										AppPreference.I().putBoolean(
												"zcf.hasmessage",
												true);
									}
								}
								// Recomputed on every launch, so it is true only while at least
								// one agent is unappraised.
								if (info.getUnAppraiseAgent() > 0) {
									AppPreference.I().putBoolean(
											"zcf.hasagent", true);
								} else {
									AppPreference.I().putBoolean(
											"zcf.hasagent", false);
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
			getUserInfo.getUserInfo(AppPreference.I().getAccount());
		}

	}

	private void updateVer() {
		CheckVersionManager check = new CheckVersionManager();
		check.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UpdateInfo>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnEnd(UpdateInfo info) {
				if (info != null) {
					// The info is kept in AppContext, and the broadcast tells listening screens
					// that new update info is available.
					AppContext.I.mUpdateInfo = info;
					imageUrl = info.getImageUrl();
					LauncherActivity.this.sendBroadcast(new Intent(
							"com.ixvenor.zcf.update"));
					String url = AppPreference.I().getString(
							"zcf.launcher.pic", null);
					// E.g. no stored URL, or a stored URL that differs from the server's, triggers
					// a download into launcher.png.
					if (url == null || !url.equals(imageUrl)) { // 如果本地获取的url为空或与返回的不匹配，则去联网下载图片
						loadPicFromUrl(imageUrl);
					}
					if (Judge.StringNotNull(info.activityName)) {
						AppPreference.I().putString(
								"zcf.activity.name", info.activityName);
					}

				}
			}

			@Override
			public void OnError(String error) {

			}

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnRequestEnd() {

			}
		});
		check.checkVersion();
	}

	private void toHome() {
		// "isfirstuse" defaults to true, so a fresh install goes to the guide; this method never
		// clears the flag.
		if (AppPreference.I().getBoolean("isfirstuse", true)) {
			isGo = true;
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		} else {
			isGo = true;
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		toHome();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending postToHome runnable so it cannot start an activity after this one is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
