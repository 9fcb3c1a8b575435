/*
 * Watches the SMS provider and pulls a six-digit code out of the newest unread inbox message from
 * a sender starting with 1069. Call registerContentObserver to begin watching and
 * unregisterContentObserver to stop. Each change then passes the current code, or an empty string,
 * to the listener.
 */
package com.ixvenor.zcf.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContent extends ContentObserver {
	private Activity mActivity;

	public interface DynamicPasssListener {
		public void onReceiver(String dynamicPasss);
	}

	private DynamicPasssListener mDynamicPasssListener = null;

	public SmsContent(Activity mActivity) {
		// With no Handler, onChange runs on the thread that delivers the notification, not on the
		// main thread.
		super(null);
		this.mActivity = mActivity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Fires on every change under the SMS URI, so the listener may get the same code more than
		// once, or an empty string.
		if (mDynamicPasssListener != null) {
			mDynamicPasssListener.onReceiver(getDynamicPasss());
		}
	}

	public void setDynamicPasssListener(DynamicPasssListener mDynamicPasssListener) {
		this.mDynamicPasssListener = mDynamicPasssListener;
	}

	public void registerContentObserver() {
		// Descendant notification is on, so changes under sub-paths such as the inbox also trigger
		// onChange.
		mActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
	}

	public void unregisterContentObserver() {
		mActivity.getContentResolver().unregisterContentObserver(this);
	}

	// 获取验证码
	public String getDynamicPasss() {
		String dynamicPasss = "";
		try {
			ContentResolver cr = mActivity.getContentResolver();
			String[] projection = new String[] { "_id", "address", "read", "body" };
			String selection = " address like ?  and read=?";
			// Only unread messages whose sender address begins with 1069 are read; newest first by
			// _id.
			String[] selectionArgs = { "1069%", "0" };
			String sortOrder = "_id desc";
			Cursor cursor = cr.query(Uri.parse("content://sms/inbox"), projection, selection, selectionArgs, sortOrder);
			if (null == cursor) {
				return dynamicPasss;
			}
			String smsBody = "";
			// Only the first row, which is the newest match, is read; with no rows the body stays
			// empty and no code is found.
			if (cursor.moveToNext()) {
				smsBody = cursor.getString(cursor.getColumnIndex("body"));
			}
			cursor.close();

			// a standalone six-digit number
			String regExp = "(?<![0-9])([0-9]{6})(?![0-9])";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(smsBody);
			// For "code 123456, valid 5 min" the match is 123456; a run such as 1234567 does not
			// match.
			if (m.find()) {
				dynamicPasss = m.group();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dynamicPasss = "";
		}
		return dynamicPasss;
	}

}
