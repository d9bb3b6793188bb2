/*
 * Adapts the BMApi channel SDK to the QuickSDK adapter interface and reports outcomes through the
 * notifiers registered on QuickSDK. init reads appID and close_change_user from AppConfig, sets
 * the BMApi class flag, creates the BMApi instance and a CallbackListener, and only then reports
 * success. Any exception in that sequence goes first to ExCollector and then to the init
 * notifier's onFailed. exit makes no channel call and reports success straight away. One shared
 * instance is created lazily through a holder class.
 */
package com.quicksdk.apiadapter.bamen;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.callback.SdkListenerHolder;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * @ClassName: SdkAdapter 
 * @Description: 渠道SDK适配器
 *
 */

public class SdkAdapter implements ISdkAdapter {
	/**
	 * Uses the same log tag as ActivityAdapter, so this class and that one log under one tag.
	 */
	private static String logTag = ActivityAdapter.TAG;
	/**
	 * Stays null until init reaches BMApi.newInstance without throwing.
	 */
	public BMApi bmApi;
	public CallbackListener callbackListener;
	/**
	 * 
	 * @Title: getChannelSdkVersion 
	 * @Description: 获取渠道SDK版本
	 * @return String
	 */
	@Override
	public String getChannelSdkVersion() {
		return "2.6.7";
	}

	/**
	 * 
	 * @Title: getSdkSubVersion 
	 * @Description: 获取QuickSDK 版本
	 * @return String
	 */
	@Override
	public String getSdkSubVersion() {
		return "10";
	}

	/**
	 * @Title: checkUpdate 
	 * @Description: 检查更新
	 * @param @param activity
	 * @return void
	 */
	@Override
	public void checkUpdate(Activity activity) {
		
	}

	/**
	 * @Title: init 
	 * @Description: 初始化
	 * @param @param activity
	 * @return void
	 */
	@Override
	public void init(final Activity activity) {
		Log.d(logTag, "init");
		try {
			
			// A missing or non-numeric appID makes Integer.valueOf throw NumberFormatException,
			// which the outer catch turns into initFailed(Throwable).
			int appId = Integer.valueOf(AppConfig.getInstance().getConfigValue("appID"));
			boolean isCloseChangeUser = false;
			Log.d(logTag, "getConfigValue close_change_user====" + AppConfig.getInstance().getConfigValue("close_change_user"));
			try {
				// parseBoolean gives true only for "true" in any letter case; null or any other
				// text leaves the flag false.
				isCloseChangeUser = Boolean.parseBoolean(AppConfig.getInstance().getConfigValue("close_change_user"));
			} catch (Exception e) {
			}
			
			// The class-level flag is assigned before the instance below is created.
			BMApi.CLOSE_CHANGEUSER = isCloseChangeUser;
			
			bmApi = BMApi.newInstance(activity, appId, activity.getPackageName());
			// When usralter fires, the exit flow runs if an exit dialog is wanted; otherwise
			// LOGOUT_SUCCESS is sent through Sdk.onResult.
			callbackListener = new CallbackListener() {

				@Override
				public void usralter() {
					if(isShowExitDialog()){
						Sdk.getInstance().exit(activity);
					}else{
						Sdk.getInstance().onResult(ISdkAdapter.LOGOUT_SUCCESS, "onLogoutSuccess");
					}
				}
			};
			SdkListenerHolder.listener = callbackListener;
			
			
			// Reached only if every step above completed, so success is never reported after a
			// failure.
			initSuccessed();

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	/**
	 * A null message is sent as an empty string; the trace argument is always empty.
	 */
	public void initFailed(String message) {
		Log.e(logTag, "init failed:" + message);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(
					message == null ? "" : message, "");
		}
	}

	/**
	 * Logs the full stack trace first, then passes t.getMessage() through unchanged, so the
	 * notifier may receive null.
	 */
	public void initFailed(Throwable t) {
		Log.e(logTag, "init failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	/**
	 * If no init notifier is registered, the result is only logged.
	 */
	public void initSuccessed() {
		Log.d(logTag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * Reads the label the package manager holds for this activity's own package.
	 */
	public String getApplicationName(Activity activity) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = activity.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (String) packageManager
				.getApplicationLabel(applicationInfo);
	}

	/**
	 * 
	 * @Title: exit 
	 * @Description: 退出接口
	 * @param @param activity
	 * @return void
	 */
	@Override
	public void exit(Activity activity) {
		// No channel exit call is made, so the catch only runs if the exit notifier itself throws.
		Log.d(logTag, "exit");
		try {
			exitSuccessed();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	public void exitFailed(String message) {
		Log.e(logTag, "exit failed :" + message);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(message == null ? "" : message, "");
		}
	}

	/**
	 * Mirrors initFailed(Throwable) for the exit notifier.
	 */
	public void exitFailed(Throwable t) {
		Log.e(logTag, "exit failed");
		printThrowableInfo(t);

		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(t.getMessage(), "");
		}
	}

	public void exitSuccessed() {
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}
	/**
	 * 
	 * @Title: printThrowableInfo 
	 * @Description: 输出
	 * @param @param e
	 * @return void
	 */
	public static void printThrowableInfo(Throwable e) {
		// The trace is written into a StringWriter so the whole stack lands in one log entry
		// between the begin and end markers.
		Log.e(logTag, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Log.e(logTag, sw.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}

	// 单例开始
	private static class AdapterHolder {
		/**
		 * The JVM builds this instance when AdapterHolder is first used, on the first getInstance
		 * call, and class initialization runs only once even across threads.
		 */
		private static final SdkAdapter instance = new SdkAdapter();
	}
	
	/**
	 * Starts false and nothing in this class assigns it, so isShowExitDialog returns false and
	 * usralter takes the logout branch.
	 */
	private boolean showExitDialog = false;

	@Override
	public boolean isShowExitDialog(){
		return showExitDialog;
	}
	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	

}
