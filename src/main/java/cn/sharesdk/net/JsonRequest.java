/*
 * Builds a JSON-accepting HttpRequest whose path comes from String.format, so a literal '%' must
 * be written as "%%".
 */
package cn.sharesdk.net;

/**
 * 服务端返回Json数据的请求
 */
public class JsonRequest extends HttpRequest {

	public JsonRequest(HttpRequest.Method method) {
		this(method, "");
	}

	/**
	 * @param formatApiURI 路径格式, 以String.format(formatApiURI, args)生成
	 */
	public JsonRequest(HttpRequest.Method method, String formatApiURI, Object... args) {
		super(method, String.format(formatApiURI, args));
		setHeader("Accept", "application/json");
		// Runs before subclass field initializers.
		initializeDefault();
	}

	/**
	 * 构造时调用, 子类在此设置BaseURI和请求头
	 */
	protected void initializeDefault() {
	}
}
