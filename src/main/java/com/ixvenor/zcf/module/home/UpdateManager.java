/*
 * Bottom-anchored dialog that offers an app update, then downloads the package and opens the
 * installer. checkUpdate fetches the server's version info and compares its VersionNO with the
 * installed version name; when the server version is newer, it shows the dialog with the
 * description split into list rows. showDownloadDialog shows the same dialog for a given URL
 * without a server check. The single button either starts an AsyncTask that streams the file into
 * the public Downloads folder, reporting progress through updateUI, or cancels the task while it
 * runs. mUpdateData holds the current offer, and its IsForceUpdate flag decides whether cancelling
 * also finishes the host activity.
 */
package com.ixvenor.zcf.module.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.Log;
import cn.sharesdk.utils.UIHelper;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager extends Dialog implements View.OnClickListener {
	protected static final String TAG = UpdateManager.class.getSimpleName();
	
	/**
	 * Base class with empty callbacks, so callers override only what they need; checkUpdate falls
	 * back to a plain instance when given null.
	 */
	public static class UpdateListener {
		public void onLoadSucess(boolean verChanged, JsonObject updateInfo) {}
		public void onLoadFaild(JsonObject updateInfo) {}
	}
	
	public enum UpdateInfo {
		Url,
		VersionNO
	}
	
	/** Told when the user cancels a dialog opened by showDownloadDialog. */
	public interface OnDownloadListener {
		void cancel();
	}
	
	private UpdateListener mUpdateListener = new UpdateListener();
	private OnDownloadListener mDownloadListener;
	private JsonObject mUpdateData = new JsonObject();
	
	private Activity mActivity;
	private ListView mListView;
	private TextView txtTitle;
	private TextView btnUpdate;
	private ViewGroup mProgressPannel;
	/**
	 * The running download, or null when none was started or cancelUpdate has cleared it.
	 */
	private AsyncTask<Void, Integer, File> task;

	public UpdateManager(Activity activity) {
		super(activity, android.R.style.Theme_Panel);
		mActivity = activity;
		// The default back-key and outside-touch cancelling are turned off, so the dialog closes
		// only through onBackPressed, the button, or a finished download.
		super.setCancelable(false);
		super.setCanceledOnTouchOutside(false);
		Window mWindow = super.getWindow();
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
		super.setContentView(R.layout.home_update_dialog);
		// Window属性
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.dimAmount = 0.6f;  //0.0 - 1.0.
		params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		mWindow.setAttributes(params);
		mListView = (ListView) findViewById(R.id.mListView);
		mProgressPannel = (ViewGroup) findViewById(R.id.mProgressPannel);
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(this);
	}
	
	/**
	 * Stores the offer the dialog shows. The Description text is split at each Chinese full stop
	 * into list rows, and the UI is reset to its idle state with the progress panel hidden.
	 */
	private void show(JsonObject data) {
		super.show();
		mUpdateData = data;
		String[] mDescription = mUpdateData.optSplitArray("Description", "。");
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getContext(), R.layout.home_update_item, mDescription);
		mListView.setAdapter(mAdapter);
		updateUI(0, 0, 0);
	}
	
	@Override
	public void onBackPressed() {
		// 点击返回按钮
		cancelUpdate();
	}
	
	@Override
	public void onClick(View v) {
		// One button does both jobs: while a task exists and has not finished, a click cancels it;
		// otherwise it starts a new download. updateUI switches the button label to match.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			cancelUpdate();
		} else {
			startUpdate();
		}
	}
	
	/** 更新UI <br>
	 * 0：默认状态 <br>
	 * 1：下载状态 <br>
	 * */
	private void updateUI(int mType, int currSize, int maxSize) {
		Log.d(TAG, String.format("mType=%d: %s/%s", mType, currSize, maxSize));
		if (mType == 0) {
			mProgressPannel.setVisibility(View.GONE);
			btnUpdate.setText("立即更新");
		} else if (mType == 1) {
			// The panel's first child must be the ProgressBar and its second the TextView. Sizes
			// are in bytes and shown as megabytes, so 1,572,864 of 3,145,728 reads 1.50M/3.00M.
			mProgressPannel.setVisibility(View.VISIBLE);
			btnUpdate.setText("取消");
			((ProgressBar)mProgressPannel.getChildAt(0)).setMax(maxSize);
			((ProgressBar)mProgressPannel.getChildAt(0)).setProgress(currSize);
			((TextView)mProgressPannel.getChildAt(1)).setText(String.format("正在更新: %.2fM/%.2fM", currSize/1024F/1024F, maxSize/1024F/1024F));
		}
	}
	
	/** 取消更新 */
	private void cancelUpdate() {
		// Asks the task to stop, closes the dialog and notifies the listener. IsForceUpdate
		// defaults to true, so an offer without the flag also finishes the host activity;
		// showDownloadDialog sets the flag to false so its screen stays open.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		dismiss();
		if (mDownloadListener != null) {
			mDownloadListener.cancel();
		}
		if (mUpdateData.optBoolean("IsForceUpdate", true)) {
			mActivity.finish();
		}
	}
	
	/** 开始更新 */
	private void startUpdate() {
		// A missing Download field gives an empty URL, so new URL throws MalformedURLException, an
		// IOException, and the task returns null.
		final String apkUrl = mUpdateData.optString("Download", "");
		// An earlier task is asked to stop before the file is recreated.
		if (task != null) {
			task.cancel(true);
		}
		
		task = new AsyncTask<Void, Integer, File>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				updateUI(1, 0, 0);
			}
			
			@Override
			protected File doInBackground(Void... params) {
				HttpURLConnection conn = null;
				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				try {
					// The file name is fixed, so each download replaces the last; any existing
					// file is deleted first so an earlier partial copy is not reused.
					File file = new File(Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "xiaofund.apk");
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					if (file.isFile()) {
						file.delete();
					}

					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.connect();
					int maxLength = conn.getContentLength();
					int currPos = 0;
					byte[] buf = new byte[1024];
					int len;
					
					in = new BufferedInputStream(conn.getInputStream());
					out = new BufferedOutputStream(new FileOutputStream(file));
					long lastTime = SystemClock.uptimeMillis();
					// Progress is published at most about every 50 ms to limit UI updates, plus
					// once after the loop so the bar ends on the final byte count. A cancel sets
					// file to null, so the task returns null.
					while ((len = in.read(buf)) > 0) {
						if (super.isCancelled()) {
							file = null;
							break;
						}
						out.write(buf, 0, len);
						currPos += len;
						if (SystemClock.uptimeMillis() - lastTime > 50) {
							lastTime = SystemClock.uptimeMillis();
							super.publishProgress(currPos, maxLength);
						}
					}
					super.publishProgress(currPos, maxLength);
					out.close();
					in.close();
					return file;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					closeQuietly(out);
					closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				updateUI(1, values[0], values[1]);
			}
			
			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);
				// A null result covers both I/O errors and a cancelled loop; the dialog returns to
				// its idle state so the user can try again.
				if (result == null || !result.isFile()) {
					UIHelper.showToast(getContext(), "无法下载安装文件");
					updateUI(0, 0, 0);
				} else {
					dismiss();
					// Opens the installer on the downloaded file with the package MIME type,
					// adding NEW_TASK, then finishes the host activity.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
					mActivity.startActivity(intent);
					mActivity.finish();
				}
			}
		};
		task.execute();
	}
	
	public void setOnDownloadListener(OnDownloadListener listener) {
		mDownloadListener = listener;
	}
	
	/** Offers the file at url for download and install, listing the description; cancelling leaves the screen open. */
	public void showDownloadDialog(String url, String description) {
		JsonObject data = new JsonObject();
		data.put("Download", url);
		data.put("Description", description);
		data.put("IsForceUpdate", false);
		show(data);
	}
	
	public void checkUpdate(UpdateListener listener) {
		// The response is parsed in onCompleted itself rather than through onSuccess. Any status
		// other than 200 reports failure with an empty object.
		mUpdateListener = listener == null ? new UpdateListener() : listener;
		JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Android");
		UIHelper.showDialog(mActivity, "正在检查新版本，请稍候…");
		HttpClient.request(request, new JsonResponse(){
			@Override
			public void onCompleted(int responseCode, String responseText) {
				UIHelper.dismissDialog();
				if (responseCode != 200) {
					mUpdateListener.onLoadFaild(new JsonObject());
				} else {
					JsonObject responseData = new JsonObject(responseText);
					// A missing VersionNO counts as "0", which is never newer than the installed
					// version, so no dialog appears.
					String mVersionNO = responseData.optString(UpdateInfo.VersionNO, "0");
					boolean verChanged = compareVersion(mVersionNO, ZrzbUtils.getVersionName(mActivity)) > 0 ? true : false;
					mUpdateListener.onLoadSucess(verChanged, responseData);
					if (verChanged) {
						UpdateManager.this.show(responseData);
					}
				}
			}
		});
	}
	
	/**
	 * Compares dot-separated parts as numbers and pads the shorter version with zeros: "1.10"
	 * against "1.9" compares 10 with 9 and returns 1, while "2.0" against "2" returns 0.
	 */
	private static int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = versionPart(a, i);
			long y = versionPart(b, i);
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}
	
	private static long versionPart(String[] parts, int i) {
		// Each part keeps only its leading digits, so "3-beta" gives 3 and a part with no leading
		// digit gives 0.
		String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*$", "") : "";
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
	
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
