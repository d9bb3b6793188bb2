// Stands in for QuickSDK's Application: loads the channel config at startup.
package com.quicksdk;

import android.app.Application;

import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.getInstance().load(getResources().openRawResource(
				getResources().getIdentifier("channel", "raw", getPackageName())));
	}
}
