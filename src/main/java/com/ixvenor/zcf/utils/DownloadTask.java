/*
 * Starts a file download and reports its result to a caller-supplied listener. Below API 11 it
 * only opens the URL in an ACTION_VIEW activity, and no listener is ever called. Otherwise it
 * enqueues a system DownloadManager request and stores the listener under the download id in a
 * static LongSparseArray. The shared completion receiver is registered when that map is empty. The
 * receiver removes the finished id, unregisters itself once no downloads are pending, and checks
 * the download's status. It then passes the local file path, or null after a failure toast, to the
 * listener.
 */
package com.ixvenor.zcf.utils;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.sharesdk.utils.Log;

import com.ixvenor.zcf.AppContext;

public class DownloadTask {
	
	private static final String TAG = DownloadTask.class.getSimpleName();
	@TargetApi(11)
	public static void startDownload(final String FileName, String mUrl, DownloadListener mDownloadListener) {
		Log.d(TAG, "startDownload, FileName=" + FileName + ", mUrl=" + mUrl);
		Context mContext = AppContext.I;
		if (Build.VERSION.SDK_INT < 11) {
			Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
			downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(downloadIntent);
		} else {
			// Registers only when no download is pending, matching the unregister in onReceive
			// that runs when the map empties again.
			if (mListenerMap.size() == 0) {
				mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
			
			DownloadManager mDownloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			if (!TextUtils.isEmpty(FileName)) {
				request.setTitle(FileName==null?"":FileName);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileName);
			}
			long downloadID = mDownloadManager.enqueue(request);
			// A null listener is stored too, so the id still counts as pending and keeps the
			// receiver registered until it completes.
			mListenerMap.put(downloadID, mDownloadListener);
			// With no listener to report to, the system downloads screen is opened so the user can
			// follow progress.
			if (mDownloadListener == null) {
				Intent mIntent= new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mIntent);
			}
		}
	}
	
	@TargetApi(9)
    public interface DownloadListener {
    	void onCompleted(String FileName);
    }
	private static LongSparseArray<DownloadListener> mListenerMap = new LongSparseArray<DownloadListener>();
	private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@TargetApi(9)
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					// A missing extra gives -1, for which the map returns null and the cursor
					// finds no row, ending in the failure path.
					long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					DownloadListener mDownloadListener = mListenerMap.get(downloadID);
					mListenerMap.remove(downloadID);
					
					Context mContext = AppContext.I;
					// Both register and unregister use AppContext.I, so the same receiver and
					// context pair is released.
					if (mListenerMap.size() == 0) {
						mContext.unregisterReceiver(mBroadcastReceiver);
					}
					String downloadFile = null;
					DownloadManager mDownloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
					Cursor mCursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadID));
					try {
						// downloadFile stays null unless the row exists and its status is
						// STATUS_SUCCESSFUL.
						if (mCursor != null && mCursor.moveToFirst() && mCursor.getInt(mCursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
							downloadFile = mCursor.getString(mCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
						}
					} finally {
						if (mCursor != null) {
							mCursor.close();
						}
					}
					// After the failure toast the listener is still called, with null as the file
					// name.
					if (downloadFile == null) {
						UIHelper.showToast(context, "下载失败");
					}
					if (mDownloadListener != null) {
						mDownloadListener.onCompleted(downloadFile);
					}
				}
			} catch (Exception e) {
				UIHelper.showToast(context, "下载失败");
			}
		}
	};
	
}
