/*
 * Watches the device SMS provider. On any change, it pulls a six-digit code out of the newest
 * unread inbox message whose sender address starts with 1069 and passes the code to the registered
 * listener. Changes arrive only between registerContentObserver and unregisterContentObserver, and
 * nothing is delivered while no listener is set.
 */
package com.ixvenor.zcf.core.ext;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContent extends ContentObserver {

	private Activity mActivity;
	private DynamicPasssListener mDynamicPasssListener = null;

	public SmsContent(Activity activity) {
		// With a null Handler, onChange runs on a binder thread rather than the main thread, so
		// the listener is called off the UI thread.
		super(null);
		mActivity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if(mDynamicPasssListener!=null){
			mDynamicPasssListener.onReceiver(getDynamicPasss());
		}
	}

	public interface DynamicPasssListener {
		public void onReceiver(String result);
	}

	public void setDynamicPasssListener(DynamicPasssListener listener) {
		mDynamicPasssListener = listener;
	}

	public void registerContentObserver() {
		mActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
				this);
	}

	public void unregisterContentObserver() {
		mActivity.getContentResolver().unregisterContentObserver(this);
	}
	
	/**
	 * 获取短信铭文中的6位数字动态密码
	 */
	public String getDynamicPasss() {
		// The result stays "" when there is no cursor, no matching message, no six-digit run, or
		// when any exception occurs.
		String dynPasscode = "";
		try{
		    //读取收件箱中指定号码的短信
			Cursor cur = mActivity.getContentResolver().query(
				Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read", "body" },
				 " address like ?  and read=?", new String[] { "1069%", "0" }, "_id desc");
			if (cur == null) {
				return dynPasscode;
			}
			String smsBody = "";
			// Rows are sorted by _id descending, so only the newest unread match is read.
			if (cur.moveToNext()) {
				int index = cur.getColumnIndex("body");
				smsBody = cur.getString(index);
			}
			cur.close();
			//取出短信中的6位动态密码
			Pattern pattern = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");
			Matcher matcher = pattern.matcher(smsBody);
			if(matcher.find()) {
				dynPasscode = matcher.group();
			}
        } catch(Exception e) {
        	e.printStackTrace();
        }
        return dynPasscode;
	}
}
