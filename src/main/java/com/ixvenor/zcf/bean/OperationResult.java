package com.ixvenor.zcf.bean;

import java.io.Serializable;

/**
 * The token answer of POST {API}Token (OAuth password grant), kept for the Authorization header.
 */
public class OperationResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String access_token;
	private String token_type;

	public OperationResult(String token_type, String access_token) {
		this.token_type = token_type;
		this.access_token = access_token;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getToken_type() {
		return token_type;
	}
}
