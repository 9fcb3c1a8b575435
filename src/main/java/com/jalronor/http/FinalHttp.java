/*
 * Each request runs on a shared cached thread pool. send copies the headers, calls onStart on the
 * caller's thread, then a worker opens the connection, writes any body, reads the whole answer as
 * UTF-8 text and posts the outcome through a main-looper handler. Parameters go into the URL only
 * for GET. With POST or PUT they are sent as a form body, while an entity is written as given with
 * its own content type.
 */
package com.jalronor.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP requests with the headers added to this instance; the answer goes to the
 * AjaxCallBack on the main thread. A status other than 2xx is a failure with that status; no
 * answer at all is a failure with status 0, a refused host given as HttpHostConnectException and a
 * connect timeout as ConnectTimeoutException.
 */
public class FinalHttp {
	/**
	 * Shared by every instance; threads are made on demand and reused, so requests run in parallel
	 * without a bound.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper so callbacks run on the UI thread whichever thread sent the
	 * request.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";

	/**
	 * Sent with every later request; insertion order is kept and a repeated name replaces the
	 * earlier value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("GET", url, params, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params, null, null, callBack);
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, null, entity, contentType, callBack);
	}

	public void put(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("PUT", url, params, null, null, callBack);
	}

	public void put(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		send("PUT", url, null, entity, contentType, callBack);
	}

	public void delete(String url, AjaxCallBack<? extends Object> callBack) {
		send("DELETE", url, null, null, null, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final String method, final String url, final AjaxParams params, final HttpEntity entity,
			final String contentType, AjaxCallBack<? extends Object> ajaxCallBack) {
		// The cast lets onSuccess receive the String body whatever type argument the caller
		// declared.
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) ajaxCallBack;
		// Copied now so headers added after this call do not change a request already queued.
		final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
		// Runs on the calling thread, before any network work starts.
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				int status = 0;
				String text = null;
				HttpURLConnection conn = null;
				try {
					String query = (params == null ? "" : params.encode());
					boolean inUrl = method.equals("GET") && query.length() > 0;
					conn = (HttpURLConnection) new URL(cn.sharesdk.net.HttpClient.ascii(inUrl ? url + (url.indexOf('?') < 0 ? "?" : "&") + query : url)).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod(method);
					for (Map.Entry<String, String> h : sent.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
					// A body is written for an entity, or for params with POST or PUT; the form
					// content type is used only when no entity is given.
					if (entity != null || (params != null && !method.equals("GET") && !method.equals("DELETE"))) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", entity != null ? contentType : FORM);
						OutputStream out = conn.getOutputStream();
						if (entity != null) {
							entity.writeTo(out);
						} else {
							out.write(query.getBytes("UTF-8"));
						}
						out.close();
					}
					status = conn.getResponseCode();
					// A status of 400 or above carries its text in the error stream, which can be
					// null; the loop then leaves the text empty.
					InputStream in = (status >= 400 ? conn.getErrorStream() : conn.getInputStream());
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; in != null && (n = in.read(buf)) > 0;) {
						bytes.write(buf, 0, n);
					}
					text = bytes.toString("UTF-8");
				} catch (ConnectException e) {
					// A refused connection is reported with the host taken from the request URL.
					error = new HttpHostConnectException(new HttpHost(host(url)), e);
				} catch (SocketTimeoutException e) {
					// Only a connect-phase timeout, recognised by its message, becomes
					// ConnectTimeoutException; a read timeout stays a SocketTimeoutException.
					error = "connect timed out".equals(e.getMessage()) ? new ConnectTimeoutException(e.getMessage()) : e;
				} catch (Exception e) {
					error = e;
				} finally {
					// Runs on every path, so the connection is released even after an error.
					if (conn != null) {
						conn.disconnect();
					}
				}
				final Throwable t = error;
				final int code = status;
				final String body = text;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// Success needs both no exception and a 2xx status; for example a 404 with
						// body "x" calls onFailure(null, 404, "x").
						if (t == null && code >= 200 && code < 300) {
							callBack.onSuccess(body);
						} else {
							callBack.onFailure(t, code, t != null ? t.getMessage() : body);
						}
					}
				});
			}
		});
	}

	/**
	 * Falls back to the whole URL when it cannot be parsed, so the connect error still names
	 * something.
	 */
	private static String host(String url) {
		try {
			return new URL(url).getHost();
		} catch (Exception e) {
			return url;
		}
	}
}
