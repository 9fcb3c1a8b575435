/*
 * Base for the HTTP request managers: a subclass builds a URL, form parameters and headers, then
 * calls startLoad or startLoadEntity, and the shared FinalHttp callback reports progress to the
 * single OnWebLoadListener. A non-empty response body goes to a background AsyncTask that runs the
 * subclass's paserJSON. Its result is delivered on the UI thread as OnEnd, or as OnError when the
 * parse returns null. Whenever a listener is set, every path ends with OnRequestEnd: a failure, a
 * null or empty body, or the end of parsing. The listener is read each time a callback fires, so
 * one set or replaced while a request is in flight receives the remaining events.
 */
package com.ixvenor.zcf.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalronor.http.AjaxCallBack;
import com.jalronor.http.AjaxParams;
import com.jalronor.http.FinalHttp;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.utils.ClientInfo;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;

public abstract class AbstractWebLoadManager<T> {

	/**
	 * Header name under which subclasses put "<token_type> <access_token>" from the stored login
	 * result.
	 */
	public static final String TOKEN = "Authorization";

	enum Method {
		POST, GET, PUT, DELETE
	}

	/**
	 * Only one listener is kept; setting another replaces it, and every callback checks it for
	 * null before use.
	 */
	private OnWebLoadListener<T> mOnWebLoadListener;

	public void setOnWebLoadListener(OnWebLoadListener<T> listener) {
		mOnWebLoadListener = listener;
	}

	public static interface OnWebLoadListener<T> {
		public void OnStart();

		public void OnError(String error);

		public void OnSucceed();

		public void OnEnd(T result);

		public void OnRequestEnd();
	}

	/**
	 * One callback instance is shared by every request this manager starts, so overlapping loads
	 * all report to the same listener.
	 */
	private AjaxCallBack<Object> callBack = new AjaxCallBack<Object>() {
		@Override
		public void onStart() {
			super.onStart();
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnStart();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			if (t != null) {
				t.printStackTrace();
			}
			if (mOnWebLoadListener != null) {
				// A connection timeout becomes -1 and a refused host connection becomes -2; any
				// other failure keeps the library's errorNo. For example, a
				// ConnectTimeoutException gives OnError("-1") followed by OnRequestEnd.
				errorNo = (t instanceof ConnectTimeoutException) ? -1 : ((t instanceof HttpHostConnectException ? -2 : errorNo));
				mOnWebLoadListener.OnError(String.valueOf(errorNo));
				mOnWebLoadListener.OnRequestEnd();
			}
		}

		@Override
		public void onSuccess(Object object) {
			super.onSuccess(object);
			if (mOnWebLoadListener != null) {
				// OnSucceed fires when the HTTP call succeeds, before any parsing, so a later
				// parse failure still produces OnError after it.
				mOnWebLoadListener.OnSucceed();
			}
			if (null != object) {
				String json = object.toString();
				if (!TextUtils.isEmpty(json)) {
					Log.e("json", json);
					// Parsing continues on a background thread, and OnRequestEnd for this path is
					// sent from the task's onPostExecute, not here.
					startPaserJSON(json);
				} else {
					if (mOnWebLoadListener != null) {
						mOnWebLoadListener.OnRequestEnd();
					}
				}
			} else {
				if (mOnWebLoadListener != null) {
					mOnWebLoadListener.OnRequestEnd();
				}
			}
		}
	};

	/**
	 * Runs on the AsyncTask background thread; returning null or throwing is reported to the
	 * listener as a parse error.
	 */
	protected abstract T paserJSON(String json);

	public OperationResult getOperationResult() {
		return ZrzbUtils.getOperationResult();
	}

	/**
	 * 请求服务器
	 * 
	 * @param url
	 *            访问地址
	 * @param paramMap
	 *            参数
	 * @param headMap
	 *            自定义头信息
	 * @param method
	 *            访问方式
	 */
	public void startLoad(String url, Map<String, String> paramMap, Map<String, String> headMap, Method method) {
		// A new client is created for each call, so the headers added below apply only to this
		// request.
		FinalHttp http = new FinalHttp();
		AjaxParams params = null;
		// With a null map, params stays null and the request carries no parameters.
		if (paramMap != null) {
			params = new AjaxParams();
			for (Map.Entry<String, String> me : paramMap.entrySet()) {
				String key = me.getKey();
				String value = me.getValue();
				params.put(key, value);
			}
		}
		//添加头信息
		Map<String, String> headTempMap = new HashMap<String, String>();
		// Later puts overwrite earlier keys, so precedence is Accept default, then ClientInfo
		// headers, then the caller's headMap; a headMap entry for Accept replaces
		// application/json.
		headTempMap.put("Accept", "application/json");
		headTempMap.putAll(ClientInfo.getHttpHeader());
		if (headMap != null) {
			headTempMap.putAll(headMap);
		}
		for (Map.Entry<String, String> me : headTempMap.entrySet()) {
			String key = me.getKey();
			String value = me.getValue();
			http.addHeader(key, value);
		}
		try {
			switch (method) {
			case POST:
				http.post(url, params, callBack);
				break;
			case GET:
				http.get(url, params, callBack);
				break;
			case PUT:
				http.put(url, params, callBack);
				break;
			case DELETE:
				// DELETE sends only the URL; any params built above are dropped.
				http.delete(url, callBack);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void startLoadEntity(String url, String body, Map<String, String> headMap, Method method) {
		FinalHttp http = new FinalHttp();
		HttpEntity entity = null;
		try {
			entity = new StringEntity(body, "utf-8");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		//添加头信息
		Map<String, String> headTempMap = new HashMap<String, String>();
		headTempMap.put("Accept", "application/json");
		headTempMap.putAll(ClientInfo.getHttpHeader());
		if (headMap != null) {
			headTempMap.putAll(headMap);
		}
		for (Map.Entry<String, String> me : headTempMap.entrySet()) {
			String key = me.getKey();
			String value = me.getValue();
			http.addHeader(key, value);
		}
		switch (method) {
		case POST:
			// POST and PUT send the UTF-8 body with an application/json content type; GET sends
			// neither body nor parameters.
			http.post(url, entity, "application/json", callBack);
			break;
		case GET:
			http.get(url, null, callBack);
			break;
		case PUT:
			http.put(url, entity, "application/json", callBack);
			break;
		case DELETE:
			http.delete(url, callBack);
			break;
		}
	}

	public void startLoad(String url, Map<String, String> map, Method method) {
		startLoad(url, map, null, method);
	}

	private void startPaserJSON(String json) {
		// Each response gets a new task, because an AsyncTask instance can execute only once.
		new JSONPaserTask().execute(json);
	}

	class JSONPaserTask extends AsyncTask<String, Void, T> {

		@Override
		protected T doInBackground(String... params) {
			T t = null;
			try {
				// Only the first argument is parsed; startPaserJSON always passes exactly one
				// string.
				t = paserJSON(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return t;
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			if (mOnWebLoadListener != null) {
				if (result != null) {
					mOnWebLoadListener.OnEnd(result);
				} else {
					// A null result is reported as a fixed parse-error message rather than through
					// OnEnd.
					mOnWebLoadListener.OnError("数据解析错误");
				}
				mOnWebLoadListener.OnRequestEnd();
			}
		}

	}

}
