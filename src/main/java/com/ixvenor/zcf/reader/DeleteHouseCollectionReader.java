/*
 * Removes a house from the favorites by POSTing its Id to Favorite/DeleteHouse, with the username
 * in the path's query, a token required, and the content type kept and also sent as a header.
 */
package com.ixvenor.zcf.reader;

import java.util.Map;

public class DeleteHouseCollectionReader extends ReaderBase {
	@Override
	public boolean hasToken() {
		return true;
	}

	@Override
	public boolean hasUser() {
		return false;
	}

	public DeleteHouseCollectionReader(String userName,String id ) {
		super("Favorite/DeleteHouse?username="+userName);
		// The Id parameter is added before init("") is called.
		addParams("Id",id);
		init("");
	}
	public Method getMethod() {
		return Method.POST;
	}
	public Map<String, String> getHeadMap() {
		Map<String, String> map = super.getHeadMap();
		// Adds the content type under the key "ContentType" on top of the base headers.
		map.put("ContentType", getContentType());
		return map;
	}

	@Override
	public boolean isNeedRemoveContentType() {
		return false;
	}
}
