/*
 * Listener the channel SDK calls back: the login dialog reports a signed-in account through
 * onLoginSuccess, and a logout from the user centre reaches usralter, which the channel adapter
 * implements.
 */
package com.torvenix.sdk;

public abstract class CallbackListener {
	public abstract void usralter();

	public void onLoginSuccess(String uid, String userName, String token) {
	}

	public void onLogoutSuccess() {
		usralter();
	}
}
