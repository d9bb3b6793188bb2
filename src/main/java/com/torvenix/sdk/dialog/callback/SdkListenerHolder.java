package com.torvenix.sdk.dialog.callback;

import com.torvenix.sdk.CallbackListener;

/**
 * Holds the game's listener, which the channel adapter hands on at init; null until then.
 */
public class SdkListenerHolder {

    public static CallbackListener listener;
}
