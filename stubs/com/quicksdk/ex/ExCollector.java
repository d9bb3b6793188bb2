// Stands in for QuickSDK's ExCollector: logs the errors the channel adapter reports.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
	public static void reportError(Throwable t, ExNode node) {
		Log.e("QuickSDK", "error at " + node, t);
	}
}
