// Stands in for QuickSDK's ExNode: where an error was collected.
package com.quicksdk.ex;

public enum ExNode {
	INIT, EXIT
}
