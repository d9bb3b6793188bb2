/* Listener the channel SDK calls back on login and on a logout from the user centre. */
package com.torvenix.sdk;

public abstract class CallbackListener {
	public abstract void usralter();

	public void onLoginSuccess(String uid, String userName, String token) {
	}

	public void onLogoutSuccess() {
		usralter();
	}
}
