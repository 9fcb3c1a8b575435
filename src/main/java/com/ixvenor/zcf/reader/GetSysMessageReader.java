/*
 * Pages through system notices with GET, reporting neither a user nor a token, and parses the
 * datas list into Announcement objects.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.Announcement;

import java.util.List;

public class GetSysMessageReader extends ReaderBase {

	@Override
	public Method getMethod() {
		return Method.GET;
	}

	@Override
	public boolean hasUser() {
		return false;
	}

	@Override
	public boolean hasToken() {
		return false;
	}

	public GetSysMessageReader(String offset, String limit) {
		super("Users/Notice/GetSysMessage");

		// messageCOMType is always 1, e.g. offset 0 and limit 20 give
		// ?offset=0&limit=20&messageCOMType=1.
		String param = "?offset=" + offset + "&limit=" + limit
				+ "&messageCOMType=1";
		super.init(param);
	}

	public List<Announcement> getAnnouncementList() {
		List<Announcement> list = null;
		try {
			list = new Gson().fromJson(data.datas + "",
					new TypeToken<List<Announcement>>() {
					}.getType());
		} catch (Exception e) {
			// On a parse failure the list stays null.
			e.printStackTrace();
		}
		return list;
	}
}
