package com.jalronor.reader.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * A task that builds its reader in doReader (off the main thread), reads it there, and reports on
 * the main thread: doSuccess when the envelope says IsSuccess, otherwise a toast with the error;
 * doComplete in both cases.
 */
public abstract class ReaderTast extends AsyncTask<String, Void, ReaderBase> {
	private ProgressDialog dialog;
	private String error;

	public abstract ReaderBase doReader(String... params) throws Exception;

	public abstract void doSuccess(ReaderBase reader);

	public void doStart() {
	}

	public void doComplete(ReaderBase reader) {
	}

	public Context getContext() {
		return null;
	}

	public void toast(String text) {
		if (getContext() != null && text != null && text.length() > 0) {
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showDialog() {
		if (getContext() instanceof Activity) {
			dialog = ProgressDialog.show(getContext(), null, "加载中...", true, true);
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	protected void onPreExecute() {
		doStart();
	}

	@Override
	protected ReaderBase doInBackground(String... params) {
		try {
			ReaderBase reader = doReader(params);
			if (reader != null) {
				reader.read();
			}
			return reader;
		} catch (Exception e) {
			error = e.getMessage();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ReaderBase reader) {
		if (reader != null && reader.data != null && reader.data.isSuccess) {
			doSuccess(reader);
		} else {
			toast(reader != null && reader.data != null ? reader.data.errorMessage : error);
		}
		doComplete(reader);
	}
}
