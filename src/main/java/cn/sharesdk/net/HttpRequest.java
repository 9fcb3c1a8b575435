/*
 * Describes one HTTP call and serializes it for HttpClient: getURL joins base and path and appends
 * the encoded query, getContentType picks the body format from the method, and writeBody writes a
 * URL-encoded form or a multipart body. Headers, URL parameters and form fields keep insertion
 * order, and a key can hold several values, all of which are sent.
 */
package cn.sharesdk.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Http请求: 地址, 请求头, Url参数及表单字段
 */
public class HttpRequest {

	public static enum Method {
		GET, POST, POST_BIN, PUT
	}

	/**
	 * Set once when the class loads, so all multipart requests in the process share this boundary,
	 * both in the Content-Type header and in writeBody.
	 */
	private static final String BOUNDARY = "----FormBoundary" + Long.toHexString(System.currentTimeMillis());

	private final Method mMethod;
	private final String mApiURI;
	private String mBaseURI = "";
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Map<String, List<Object>> mUrlParameters = new LinkedHashMap<String, List<Object>>();
	private final Map<String, List<Object>> mFormFields = new LinkedHashMap<String, List<Object>>();

	/**
	 * @param apiURI 相对于BaseURI的路径, 未设置BaseURI时为完整地址
	 */
	public HttpRequest(Method method, String apiURI) {
		this.mMethod = method;
		this.mApiURI = (apiURI == null ? "" : apiURI);
	}

	public void setBaseURI(String baseURI) {
		this.mBaseURI = (baseURI == null ? "" : baseURI);
	}

	public void setHeader(String key, String value) {
		mHeaders.put(key, (value == null ? "" : value));
	}

	public void setUrlParameter(String key, Object value) {
		// Removing first drops every earlier value for the key, so set replaces while add appends.
		mUrlParameters.remove(key);
		addUrlParameter(key, value);
	}

	public void addUrlParameter(String key, Object value) {
		add(mUrlParameters, key, value);
	}

	public void setFormField(String key, Object value) {
		mFormFields.remove(key);
		addFormField(key, value);
	}

	/**
	 * 同一个键可以添加多次. 值为File时作为文件上传(POST_BIN)
	 */
	public void addFormField(String key, Object value) {
		add(mFormFields, key, value);
	}

	/**
	 * 清除Url参数和表单字段
	 */
	public void reset() {
		// Headers and the base URI stay, so the object can be refilled and sent again.
		mUrlParameters.clear();
		mFormFields.clear();
	}

	private static void add(Map<String, List<Object>> map, String key, Object value) {
		List<Object> values = map.get(key);
		if (values == null) {
			values = new ArrayList<Object>();
			map.put(key, values);
		}
		values.add(value);
	}

	Method getMethod() {
		return mMethod;
	}

	Map<String, String> getHeaders() {
		return mHeaders;
	}

	/**
	 * BaseURI + 路径 + Url参数(GET请求时也包括表单字段)
	 */
	String getURL() throws IOException {
		String path = mApiURI;
		if (mBaseURI.endsWith("/") && path.startsWith("/")) {
			path = path.substring(1);
		} else if (mBaseURI.length() > 0 && !mBaseURI.endsWith("/") && path.length() > 0 && !path.startsWith("/")) {
			path = "/" + path;
		}
		String url = mBaseURI + path;
		String query = encode(mUrlParameters);
		// GET has no body, so its form fields follow the URL parameters in the query.
		if (mMethod == Method.GET && !mFormFields.isEmpty()) {
			query += (query.length() > 0 ? "&" : "") + encode(mFormFields);
		}
		if (query.length() > 0) {
			// A path that already has a query, e.g. "list?x=1", is extended with '&': adding
			// page=2 gives "list?x=1&page=2".
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return url;
	}

	/**
	 * 请求体的类型, GET请求为null
	 */
	String getContentType() {
		switch (mMethod) {
		case GET:
			return null;
		case POST_BIN:
			return "multipart/form-data; boundary=" + BOUNDARY;
		default:
			return "application/x-www-form-urlencoded; charset=UTF-8";
		}
	}

	void writeBody(OutputStream out) throws IOException {
		if (mMethod != Method.POST_BIN) {
			// POST and PUT send all form fields as one URL-encoded line, encoded like the query; a
			// File value is encoded by its toString.
			out.write(encode(mFormFields).getBytes("UTF-8"));
			return;
		}
		for (Map.Entry<String, List<Object>> entry : mFormFields.entrySet()) {
			for (Object value : entry.getValue()) {
				StringBuilder head = new StringBuilder();
				head.append("--").append(BOUNDARY).append("\r\n");
				head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"");
				// A File becomes a file part named after the file, typed by its extension or as
				// octet-stream when unknown, with its bytes copied in 8 KB chunks; other values
				// become text parts, null as empty text.
				if (value instanceof File) {
					File file = (File) value;
					String type = URLConnection.guessContentTypeFromName(file.getName());
					head.append("; filename=\"").append(file.getName()).append("\"\r\n");
					head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
					out.write(head.toString().getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
				} else {
					head.append("\r\n\r\n").append(value == null ? "" : value.toString());
					out.write(head.toString().getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private static String encode(Map<String, List<Object>> map) throws IOException {
		StringBuilder ret = new StringBuilder();
		for (Map.Entry<String, List<Object>> entry : map.entrySet()) {
			for (Object value : entry.getValue()) {
				if (ret.length() > 0) {
					ret.append('&');
				}
				ret.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// URLEncoder writes spaces as '+', and a null value becomes empty, e.g. key "q"
				// with null gives "q="; a key with two values appears twice.
				ret.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		}
		return ret.toString();
	}
}
