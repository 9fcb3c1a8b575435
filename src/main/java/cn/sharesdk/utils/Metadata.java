package cn.sharesdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed option trees, addressed by a path of names: the root "RootData1" holds the city
 * "武汉市", which holds its districts.
 */
public class Metadata {
	private static final Map<String, String[]> CHILDREN = new HashMap<String, String[]>();
	static {
		CHILDREN.put("RootData1", new String[] {"武汉市"});
		CHILDREN.put("RootData1/武汉市", new String[] {"江岸区", "江汉区", "硚口区", "汉阳区", "武昌区", "青山区", "洪山区",
				"东西湖区", "汉南区", "蔡甸区", "江夏区", "黄陂区", "新洲区"});
	}

	/**
	 * The children of the node at the path, led by extendValue when it is not null. A node
	 * without children gives just that leading entry (or nothing).
	 */
	public static String[] getExtendChildren(String extendValue, String... path) {
		String[] children = CHILDREN.get(TextUtils.join("/", path));
		if (children == null) {
			children = new String[0];
		}
		if (extendValue == null) {
			return children;
		}
		String[] ret = new String[children.length + 1];
		ret[0] = extendValue;
		System.arraycopy(children, 0, ret, 1, children.length);
		return ret;
	}
}
