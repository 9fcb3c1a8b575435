/*
 * Reports a payment result for an order: the id goes under OrderId and the result text under Statu
 * on the CFOrders/Query path, with the default user segment in the URL.
 */
package com.ixvenor.zcf.reader;

import java.util.HashMap;
import java.util.Map;

public class SendUPPayCallBackReader extends ReaderBase{
	public SendUPPayCallBackReader(String id,String resultStr) {
		super("CFOrders/Query");
		Map<String, String> m = new HashMap<String, String>();
		m.put("OrderId", id);
		m.put("Statu",resultStr);
		super.init(m);
	}
}
