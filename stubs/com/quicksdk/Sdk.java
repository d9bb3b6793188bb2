// Stands in for QuickSDK's Sdk: hands init, exit and results to the channel's adapters, found by class name in the channel's package.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.ISdkAdapter;

public class Sdk {
	static final String CHANNEL = "com.quicksdk.apiadapter.bamen.";
	static final String TAG = "QuickSDK";
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	/** The channel's adapter of that name through its static getInstance, or null when the channel has none. */
	static Object adapter(String name) {
		try {
			return Class.forName(CHANNEL + name).getMethod("getInstance").invoke(null);
		} catch (ReflectiveOperationException e) {
			Log.w(TAG, "channel has no " + name);
			return null;
		}
	}

	ISdkAdapter sdkAdapter() {
		return (ISdkAdapter) adapter("SdkAdapter");
	}

	public void init(Activity activity, String productCode, String productKey) {
		Log.d(TAG, "init " + productCode);
		sdkAdapter().init(activity);
	}

	public void exit(Activity activity) {
		sdkAdapter().exit(activity);
	}

	public void onResult(int code, String message) {
		Log.d(TAG, "onResult " + code + " " + message);
		if (code == ISdkAdapter.LOGOUT_SUCCESS && QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
	}
}
