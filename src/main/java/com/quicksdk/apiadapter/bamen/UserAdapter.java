/*
 * The channel's user adapter, reached through QuickSDK's User. login shows the channel's login
 * dialog and reports the account (uid, user name, token) to the login notifier; logout reports to
 * the logout notifier. Role info is not sent to the channel.
 */
package com.quicksdk.apiadapter.bamen;

import android.app.Activity;
import android.util.Log;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.AccountLoginDialog;
import com.torvenix.sdk.dialog.callback.SdkListenerHolder;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class UserAdapter implements IUserAdapter {

	private static final UserAdapter instance = new UserAdapter();

	public static UserAdapter getInstance() {
		return instance;
	}

	@Override
	public void login(Activity activity) {
		Log.d(ActivityAdapter.TAG, "login");
		new AccountLoginDialog(activity, new CallbackListener() {

			@Override
			public void usralter() {
				SdkListenerHolder.listener.usralter();
			}

			@Override
			public void onLoginSuccess(String uid, String userName, String token) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUID(uid);
				userInfo.setUserName(userName);
				userInfo.setToken(token);
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
				}
			}
		}).show();
	}

	@Override
	public void logout(Activity activity) {
		Log.d(ActivityAdapter.TAG, "logout");
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
	}
}
