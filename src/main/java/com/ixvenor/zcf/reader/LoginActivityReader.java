/*
 * Builds a request on the Accounts and LoginActivity path with no parameters and inherits all
 * reply handling.
 */
package com.ixvenor.zcf.reader;

public class LoginActivityReader extends ReaderBase {
	public LoginActivityReader() {
		super("Accounts", "LoginActivity");
		super.init("");
	}
}
