/*
 * Stand-in for the operator's sign-in and billing SDK (com.thee.operate.api), which is not rebuilt
 * here: only the members that TSdkClass calls. See TheeOperate for what it answers.
 */
package com.thee.operate.api;

public class TheeUser {
	private final String account;
	private final String token;

	public TheeUser(String account, String token) {
		this.account = account;
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public String getToken() {
		return token;
	}
}
