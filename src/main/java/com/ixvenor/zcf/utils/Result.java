package com.ixvenor.zcf.utils;

/**
 * An Alipay payment answer, "resultStatus={9000};memo={...};result={...}": its status code
 * (9000 paid, 6001 left by the payer, ...).
 */
public class Result {
	private String resultStatus = "";

	public Result(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
