package com.jalronor.reader.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a reader off the main thread and reports to its ReaderCallBack on the main thread.
 */
public class ConnectionTast {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ConnectionTast(Context context) {
		this.context = context;
	}

	/**
	 * Turns the text of a failed answer into the message shown; the text as it is by default.
	 */
	public String initError(String errorMsg) {
		return errorMsg;
	}

	public void excute(final ReaderBase reader, final ReaderCallBack callBack) {
		if (callBack.context == null) {
			callBack.context = context;
		}
		callBack.doStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				try {
					reader.read();
				} catch (Exception e) {
					error = e;
				}
				final Exception failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							int code = (failure instanceof ReaderBase.ReaderException ? ((ReaderBase.ReaderException) failure).code : -1);
							callBack.doException(code, initError(failure.getMessage()));
						} else if (reader.data != null && reader.data.isSuccess) {
							callBack.doSuccess(reader);
						} else {
							callBack.doFail(reader);
						}
						callBack.doComplete(reader);
					}
				});
			}
		});
	}
}
