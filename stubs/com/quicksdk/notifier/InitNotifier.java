// Stands in for QuickSDK's InitNotifier.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
