/*
 * Listener the channel SDK calls back when the user leaves the account: a logout from the user
 * centre reaches usralter, which the channel adapter implements.
 */
package com.torvenix.sdk;

public abstract class CallbackListener {
	public abstract void usralter();

	public void onLogoutSuccess() {
		usralter();
	}
}
