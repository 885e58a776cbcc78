package net.daum.mf.ex.login.impl;

/**
 * A login account. Types: 0 normal, 1 normal with auto login, 2 simple account (kept by the
 * login account service, always auto login).
 */
public class LoginAccount {
	public String daumId;
	public int accountType;

	public LoginAccount() {
	}

	public boolean isAutoLogin() {
		return accountType == 1 || accountType == 2;
	}

	public boolean isSimpleAccount() {
		return accountType == 2;
	}
}
