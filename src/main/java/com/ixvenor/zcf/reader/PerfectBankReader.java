/*
 * Calls the Users and BankCard path either with no parameters or with a caller's map. initData
 * keeps the raw reply in originData and marks data successful whatever the body holds, so callers
 * must read and check originData themselves.
 */
package com.ixvenor.zcf.reader;

import com.jalronor.reader.base.ReaderData;

import java.util.HashMap;
import java.util.Map;

public class PerfectBankReader extends ReaderBase {

	public PerfectBankReader() {
		super("Users", "BankCard");
		super.init("");
	}

	public PerfectBankReader(HashMap<String, String> map) {
		super("Users", "BankCard");
		super.init(map);
	}

	@Override
	public void initData(String originData) throws Exception {
		this.originData = originData;
		data = new ReaderData();
		data.isSuccess = true;
	}

	@Override
	public Map<String, String> getHeadMap() {
		Map<String, String> m = super.getHeadMap();
		return m;
	}
}
