// Stands in for QuickSDK's user adapter interface, which the channel's UserAdapter implements.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public interface IUserAdapter {
	void login(Activity activity);

	void logout(Activity activity);

	void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole);
}
