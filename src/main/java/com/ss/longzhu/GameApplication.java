/*
 * Application class whose startup is wholly QuickSdkApplication's onCreate.
 */
package com.ss.longzhu;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication{

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
