package com.jalronor.reader.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * What ConnectionTast reports, on the main thread: doStart, then doSuccess (envelope IsSuccess),
 * doFail (IsSuccess false: shows ErrorMessage) or doException (no answer or not 200: shows the
 * text), then doComplete.
 */
public abstract class ReaderCallBack {
	Context context;

	public ReaderCallBack() {
	}

	public ReaderCallBack(Context context) {
		this.context = context;
	}

	public void doStart() {
	}

	public abstract void doSuccess(ReaderBase reader);

	public void doFail(ReaderBase reader) {
		toast(reader.data != null ? reader.data.errorMessage : null);
	}

	public void doException(int errorCode, String errorMsg) {
		doException(errorMsg);
	}

	public void doException(String msg) {
		toast(msg);
	}

	public void doComplete(ReaderBase reader) {
	}

	public void toast(String text) {
		if (context != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
