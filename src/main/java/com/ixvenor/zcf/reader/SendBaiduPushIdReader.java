/*
 * Passes the caller's map unchanged to init on the push/UpdatePush path, leaving the user segment
 * out of the URL.
 */
package com.ixvenor.zcf.reader;

import java.util.Map;

/**
 * 提交百度消息推送Id
 */
public class SendBaiduPushIdReader extends ReaderBase {
	@Override
	public boolean hasUser() {
		return false;
	}

	public SendBaiduPushIdReader(Map<String, String> map) {
		super("push/UpdatePush");
		super.init(map);
	}
}
