package com.jalronor.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP requests with the headers added to this instance; the answer goes to the
 * AjaxCallBack on the main thread. A status other than 2xx is a failure.
 */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(new HttpGet(withQuery(url, params)), callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(withForm(new HttpPost(url), params), callBack);
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		send(withEntity(new HttpPost(url), entity, contentType), callBack);
	}

	public void put(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(withForm(new HttpPut(url), params), callBack);
	}

	public void put(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		send(withEntity(new HttpPut(url), entity, contentType), callBack);
	}

	public void delete(String url, AjaxCallBack<? extends Object> callBack) {
		send(new HttpDelete(url), callBack);
	}

	private static String withQuery(String url, AjaxParams params) {
		if (params == null || params.params.isEmpty()) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params.params, "UTF-8");
	}

	private static HttpRequestBase withForm(HttpEntityEnclosingRequestBase request, AjaxParams params) {
		if (params != null) {
			request.setEntity(new UrlEncodedFormEntity(params.params, org.apache.http.Consts.UTF_8));
		}
		return request;
	}

	private static HttpRequestBase withEntity(HttpEntityEnclosingRequestBase request, HttpEntity entity, String contentType) {
		if (entity != null) {
			request.setEntity(entity);
			request.setHeader("Content-Type", contentType);
		}
		return request;
	}

	@SuppressWarnings("unchecked")
	private void send(final HttpRequestBase request, AjaxCallBack<? extends Object> ajaxCallBack) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) ajaxCallBack;
		for (Map.Entry<String, String> header : headers.entrySet()) {
			request.setHeader(header.getKey(), header.getValue());
		}
		request.setConfig(RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000).build());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				int status = 0;
				String text = null;
				CloseableHttpClient client = HttpClients.createDefault();
				try {
					HttpResponse response = client.execute(request);
					status = response.getStatusLine().getStatusCode();
					text = (response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8"));
				} catch (Exception e) {
					error = e;
				} finally {
					try {
						client.close();
					} catch (Exception e) {
					}
				}
				final Throwable t = error;
				final int code = status;
				final String body = text;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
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
}
