package com.jalronor.reader.base;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the older screens: the URL is getUrl() (getPostUrl() + name, where init(String)
 * appends to name), the parameters come from init(Map) and addParams (query string for GET and
 * DELETE, form body otherwise), and the answer goes through initData into data.
 */
public class ReaderBase {

	public static enum Method {
		GET, POST, PUT, DELETE
	}

	/**
	 * Set when the request failed before an answer was read, or the answer was not 200.
	 */
	public static class ReaderException extends IOException {
		public final int code;

		public ReaderException(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public ReaderData data;
	public String originData;
	protected String name = "";
	protected String apiStrBeforeName = "";
	protected String apiStrAfterName = "";
	/**
	 * True when built with the path before and after the user name.
	 */
	protected boolean hasUser;

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ReaderBase() {
	}

	public ReaderBase(String name) {
		this.name = name;
	}

	public ReaderBase(String apiStrBeforeName, String apiStrAfterName) {
		this.apiStrBeforeName = apiStrBeforeName;
		this.apiStrAfterName = apiStrAfterName;
		this.hasUser = true;
	}

	public void init(String param) {
		if (param != null) {
			name += param;
		}
	}

	public void init(Map<String, String> map) {
		if (map != null) {
			params.putAll(map);
		}
	}

	public void addParams(String key, String value) {
		params.put(key, value);
	}

	public String getContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/**
	 * When true, a "ContentType" entry of getHeadMap() is not sent.
	 */
	public boolean isNeedRemoveContentType() {
		return true;
	}

	public Method getMethod() {
		return Method.POST;
	}

	public boolean hasToken() {
		return true;
	}

	public String getToken() {
		return "";
	}

	public Map<String, String> getHeadMap() {
		Map<String, String> m = new HashMap<String, String>();
		m.put("Accept", "application/json");
		if (hasToken()) {
			m.put("Authorization", getToken());
		}
		return m;
	}

	public String getPostUrl() {
		return "";
	}

	public String getUrl() {
		return getPostUrl() + name;
	}

	/**
	 * Reads the envelope; a body that is not a JSON object throws.
	 */
	public void initData(String originData) throws Exception {
		this.originData = originData;
		JSONObject jo = new JSONObject(originData);
		data = new ReaderData();
		data.isSuccess = jo.optBoolean("IsSuccess", false);
		data.errorMessage = jo.optString("ErrorMessage", "");
		data.data = jo.optJSONObject("Data");
		data.datas = jo.optJSONArray("Datas");
		data.totalRecords = jo.optInt("TotalRecords", 0);
	}

	/**
	 * Sends the request and reads the answer; runs off the main thread.
	 */
	public void read() throws Exception {
		Method method = getMethod();
		String query = encode();
		String url = getUrl();
		boolean inUrl = (method == Method.GET || method == Method.DELETE);
		if (inUrl && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		int code;
		String text;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(cn.sharesdk.net.HttpClient.ascii(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method.name());
			Map<String, String> headers = getHeadMap();
			if (isNeedRemoveContentType()) {
				headers.remove("ContentType");
			}
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue() == null ? "" : h.getValue());
			}
			if (!inUrl) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", getContentType());
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			code = conn.getResponseCode();
			text = readText(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
		} catch (IOException e) {
			throw new ReaderException(-1, "网络连接失败，请检查网络设置！");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (code != HttpURLConnection.HTTP_OK) {
			throw new ReaderException(code, TextUtils.isEmpty(text) ? "请求失败(" + code + ")" : text);
		}
		initData(text);
	}

	private String encode() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=');
			sb.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
