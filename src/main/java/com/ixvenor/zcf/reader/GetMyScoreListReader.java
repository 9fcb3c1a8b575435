/*
 * Requests account history with GET and reads two things from one reply: the datas list as
 * AccountDetail entries and the data object as a ScoreTop summary. Both getters parse the stored
 * reply and return null when Gson throws.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.AccountDetail;
import com.ixvenor.zcf.bean.ScoreTop;

import java.util.List;

public class GetMyScoreListReader extends ReaderBase {
	@Override
	public Method getMethod() {
		return Method.GET;
	}

	public GetMyScoreListReader(String lastGetId, String limit) {
		super("Accounts", "GetHistories");

		// Query string built in this order, e.g. limit 20 and lastGetId 105 give
		// ?limit=20&lastGetId=105.
		String param = "?limit=" + limit + "&lastGetId=" + lastGetId;

		super.init(param);
	}

	public List<AccountDetail> getScoreList() {
		List<AccountDetail> list = null;
		try {
			list = new Gson().fromJson(data.datas + "",
					new TypeToken<List<AccountDetail>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public ScoreTop getScoreDetail(){
		ScoreTop score = null;
		try {
			score = new Gson().fromJson(data.data + "",
					new TypeToken<ScoreTop>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return score;
	}
}
