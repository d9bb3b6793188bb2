/*
 * Base of the TelvaTo SDK. getSDK(Activity) keeps the game activity and both getSDK forms give the
 * one TelvaToSDKPlay. It holds the init, login and session state that the subclass sets and
 * PlatformSDKJniHelper reads; the actions and lifecycle calls are logged here and extended there.
 */
package com.telvato.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telvato.callback.CallbackListener;
import com.telvato.vo.OrderVo;

import java.util.Map;

public abstract class TelvaToSDK {
	private static final String TAG = "TelvaToSDK";
	private static Activity context;
	private boolean inited;
	private boolean login;
	private String sessionTokenId = "";

	public static TelvaToSDK getSDK(Activity activity) {
		context = activity;
		return TelvaToSDKPlay.getInstance();
	}

	public static TelvaToSDK getSDK() {
		return TelvaToSDKPlay.getInstance();
	}

	public abstract String getSDKVersion();

	public void initialization(CallbackListener<String> listener) {
		Log.d(TAG, "initialization");
	}

	public void login(CallbackListener<String> listener) {
		Log.d(TAG, "login");
	}

	public void pay(Map<String, String> payVO, CallbackListener<OrderVo> listener) {
		Log.d(TAG, "pay " + payVO);
	}

	public void exit(CallbackListener<String> listener) {
		Log.d(TAG, "exit");
	}

	public void logout() {
		Log.d(TAG, "logout");
		login = false;
		sessionTokenId = "";
	}

	public void dispose() {
		Log.d(TAG, "dispose");
	}

	public void onCreate() {
		Log.d(TAG, "onCreate");
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public void onStop() {
		Log.d(TAG, "onStop");
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public boolean isLogin() {
		return login;
	}

	protected void setLogin(boolean login) {
		this.login = login;
	}

	public String getSessionTokenId() {
		return sessionTokenId;
	}

	protected void setSessionTokenId(String sessionTokenId) {
		this.sessionTokenId = sessionTokenId;
	}

	protected void setInited(boolean inited) {
		this.inited = inited;
	}

	protected Activity getContext() {
		return context;
	}
}
