// Stand-in for ShareSDK's TencentWeibo platform (腾讯微博): only its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
