/*
 * Receives the login and logout outcomes that GleeCore forwards from the platform and from Google
 * sign-in.
 */
package com.dravitia.core;

public interface LoginCallback {
	void onLoginSuccess(String username, String token);
	void onLoginCancel();
	void onLoginFail(String msg);
	void onLogoutSuccess(String msg);
	void onLogoutFail(String msg);
}
