/*
 * The bamen channel's activity adapter; its tag is the one the channel's adapters log under.
 */
package com.quicksdk.apiadapter.bamen;

public class ActivityAdapter {
	public static final String TAG = "bamen";
}
