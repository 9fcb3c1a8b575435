/*
 * Fetches a page of activity rewards filtered by status and parses the response's datas into
 * AccountReward beans.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.AccountReward;

import java.util.List;

public class GetAccountRewardReader extends ReaderBase {

	public GetAccountRewardReader(String pageSize,String pageIndex,String status) {
		super("Accounts","GetActivityAward");
		// e.g. pageSize "10", pageIndex "1" and status "0" give
		// "?status=0&pageSize=10&pageIndex=1".
		init("?status="+ status+ "&pageSize="+pageSize+"&pageIndex="+pageIndex);
	}

	public List<AccountReward> getRewardList() {
		List<AccountReward> list = null;
		try {
			// A null datas becomes the text "null", which Gson turns into a null list; parse
			// failures also leave null.
			list = new Gson().fromJson("" + data.datas, new TypeToken<List<AccountReward>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
