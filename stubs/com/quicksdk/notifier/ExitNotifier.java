// Stands in for QuickSDK's ExitNotifier.
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
