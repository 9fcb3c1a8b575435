// Stand-in for ShareSDK's QQ-space platform (QZone): only its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
