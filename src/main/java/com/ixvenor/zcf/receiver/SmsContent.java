/*
 * Watches for content changes and, on each change, re-queries the SMS inbox using the stored
 * projection, selection, arguments and sort order. It keeps the resulting cursor for getCursor and
 * then notifies the listener.
 */
package com.ixvenor.zcf.receiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

public class SmsContent extends ContentObserver {

	private Activity activity;
	private String[] projections;
	private String selection;
	private String[] selectionArgs;
	private String sortOrder;
	private Cursor cursor;
	private OnChangeListener changeListener;

	/**
	 * onChange reads activity and the query fields, so only the six-argument constructor sets up
	 * what that path needs.
	 */
	public SmsContent(Handler handler) {
		super(handler);
	}

	public SmsContent(Handler handler, String[] projections, String selection,
			String[] selectionArgs, String sortOrder, Activity activity) {
		super(handler);
		this.projections = projections;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.sortOrder = sortOrder;
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// managedQuery lets the activity manage the cursor's lifecycle; each change replaces the
		// stored cursor with a fresh query.
		cursor = activity.managedQuery(Uri.parse("content://sms/inbox"),
				projections, selection, selectionArgs, sortOrder);
		// setChangeListener must be called before the first change arrives, because the listener
		// is invoked unconditionally here.
		changeListener.onChange(selfChange);
	}

	public Cursor getCursor() {
		return cursor;
	}

	public void setChangeListener(OnChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public interface OnChangeListener {

		void onChange(boolean selfChange);
	}
}
