// Stands in for QuickSDK's User: records the reported role and hands user calls to the channel's UserAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;

public class User {
	private static final User instance = new User();
	private GameRoleInfo gameRoleInfo;

	public static User getInstance() {
		return instance;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	public void login(Activity activity) {
		IUserAdapter adapter = (IUserAdapter) Sdk.adapter("UserAdapter");
		if (adapter != null) {
			adapter.login(activity);
		}
	}

	public void logout(Activity activity) {
		IUserAdapter adapter = (IUserAdapter) Sdk.adapter("UserAdapter");
		if (adapter != null) {
			adapter.logout(activity);
		}
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
		this.gameRoleInfo = gameRoleInfo;
		IUserAdapter adapter = (IUserAdapter) Sdk.adapter("UserAdapter");
		if (adapter != null) {
			adapter.setGameRoleInfo(activity, gameRoleInfo, isCreateRole);
		}
	}
}
