/*
 * Helpers of the TelvaTo SDK: the notice dialog before a restart, the restart itself and the
 * checks the pay request's values go through.
 */
package com.telvato.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvato.callback.CallbackListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameUtils {

	/**
	 * Shows the message over the running game activity; its button hands code 0 to the listener.
	 */
	public static void showExitDialog(String message, final CallbackListener<String> listener) {
		new AlertDialog.Builder(Cocos2dxActivity.getContext())
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(0, "");
					}
				}).show();
	}

	/**
	 * Schedules the launcher activity through the alarm service, so the relaunch survives the
	 * process kill that ends the activity's onDestroy, then closes the activity.
	 */
	public static void restartApplication(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		PendingIntent pending = PendingIntent.getActivity(activity, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pending);
		activity.finish();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True for a whole or decimal number such as "6" or "6.99".
	 */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}
}
