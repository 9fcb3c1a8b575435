// Stand-in for ShareSDK's error "this WeChat client cannot share to Moments" (the stand-in never raises it).
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Throwable {
}
