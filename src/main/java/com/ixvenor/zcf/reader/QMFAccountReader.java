/*
 * GETs the account on the AllPay path with empty parameters and parses the single data object into
 * a QMFAccount, returning null if parsing throws.
 */
package com.ixvenor.zcf.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.QMFAccount;

public class QMFAccountReader extends ReaderBase {
	@Override
	public Method getMethod() {
		return Method.GET;
	}

	public QMFAccountReader() {
		super("AllPay", "AllPay");
		String params = "";
		super.init(params);
	}

	public QMFAccount getQMFAccount() {
		QMFAccount histories = null;
		try {
			histories = new Gson().fromJson(data.data + "",
					new TypeToken<QMFAccount>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return histories;
	}

}
