// Stand-in for ShareSDK's WechatMoments platform (微信朋友圈): only its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
