// Stands in for QuickSDK's channel adapter interface, which the channel's SdkAdapter implements.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	int LOGOUT_SUCCESS = 1;

	String getChannelSdkVersion();

	String getSdkSubVersion();

	void checkUpdate(Activity activity);

	void init(Activity activity);

	void exit(Activity activity);

	boolean isShowExitDialog();
}
