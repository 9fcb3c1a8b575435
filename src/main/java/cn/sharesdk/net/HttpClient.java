/*
 * Runs each request on a shared cached thread pool: it encodes the URL, sends headers and any body
 * through HttpRequest, reads the whole reply as UTF-8 text, then posts code and text to the
 * main-thread Handler for the HttpResponse. An exception on the way becomes code -1 with a fixed
 * network-failure message, so failures also reach the callback as a code and a text.
 */
package cn.sharesdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行Http请求, 在主线程回调结果
 */
public class HttpClient {

	/**
	 * 网络连接失败时的响应码
	 */
	private static final int NETWORK_ERROR = -1;

	private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void request(final HttpRequest request, final HttpResponse response) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int code;
				String text;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(ascii(request.getURL())).openConnection();
					try {
						code = execute(conn, request);
						// For codes of 400 and above the body is on the error stream, which may be
						// null when the server sent none; that reads as empty text.
						InputStream in = (code >= 400 ? conn.getErrorStream() : conn.getInputStream());
						text = (in == null ? "" : read(in));
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					code = NETWORK_ERROR;
					text = "网络连接失败，请检查网络设置！";
				}
				final int responseCode = code;
				final String responseText = text;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A 401 starts SSOManager.login() first, and the response still gets
						// onCompleted with 401 afterwards.
						if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
							// 登录信息失效, 重新登录
							SSOManager.login();
						}
						response.onCompleted(responseCode, responseText);
					}
				});
			}
		});
	}

	private static int execute(HttpURLConnection conn, HttpRequest request) throws IOException {
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// POST_BIN is not an HTTP method name, so it is sent as POST; GET, POST and PUT use their
		// enum names.
		conn.setRequestMethod(request.getMethod() == HttpRequest.Method.POST_BIN ? "POST" : request.getMethod().name());
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		String contentType = request.getContentType();
		// Only GET has no content type, so only GET skips the body.
		if (contentType != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			try {
				request.writeBody(out);
			} finally {
				out.close();
			}
		}
		return conn.getResponseCode();
	}

	/**
	 * 路径中的非ASCII字符(如 /Basic/Category/热门搜索)按UTF-8百分号编码, 与Android的Http实现一致
	 */
	public static String ascii(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Bytes below 0x80 stay as they are, so ASCII, including existing %XX groups and '?',
			// passes unchanged; each byte of a multi-byte character becomes one %XX group.
			sb.append(b >= 0 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
