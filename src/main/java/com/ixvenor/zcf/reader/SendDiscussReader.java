package com.ixvenor.zcf.reader;

import java.util.HashMap;

/**
 * Posts a comment on a plan: Users/{account}/Comment with the plan id and the text.
 */
public class SendDiscussReader extends ReaderBase {

	public SendDiscussReader(String planId, String content) {
		super("Comment");
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("PlanId", planId + "");
		m.put("Content", content + "");
		super.init(m);
	}
}
