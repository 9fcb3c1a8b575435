/*
 * Submits feedback with content, email and mobile on the Suggest path without a user segment.
 */
package com.ixvenor.zcf.reader;

import java.util.HashMap;

public class SuggestReader extends ReaderBase{
	@Override
	public boolean hasUser() {
		return false;
	}
	
	public SuggestReader(String Content,String Email,String Mobile) {
		super("Suggest");
		HashMap<String, String> m = new HashMap<String, String>();
		// Appending an empty string turns a null argument into the text null rather than a null
		// map value.
		m.put("Content", Content + "");
		m.put("Email", Email + "");
		m.put("Mobile", Mobile + "");
		super.init(m);
	}
}
