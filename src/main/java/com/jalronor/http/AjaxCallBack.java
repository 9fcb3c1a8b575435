package com.jalronor.http;

/**
 * What FinalHttp reports, on the main thread: onStart, then onSuccess with the answer's text or
 * onFailure with the error, the HTTP status (0 without an answer) and the answer's text.
 */
public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
