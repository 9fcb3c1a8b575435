// Stand-in for ShareSDK's error "the WeChat client is not installed" (the stand-in never raises it).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
