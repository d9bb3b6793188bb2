/*
 * Bridge from the game script to the TelvaTo SDK: keeps the SDK instance the script's calls go to.
 */
package com.telvato.wrapper;

import android.util.Log;

import com.telvato.sdk.TelvaToSDK;

public class TelvaToScriptWrapper {
	private static TelvaToSDK sdk;

	public static void initWrapper(TelvaToSDK telvaToSDK) {
		sdk = telvaToSDK;
		Log.i("TelvaToScriptWrapper", "wrapper ready, " + sdk.getSDKVersion());
	}
}
