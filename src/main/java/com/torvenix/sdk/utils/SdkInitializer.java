package com.torvenix.sdk.utils;

import android.content.Context;

import com.torvenix.sdk.BMApi;

public class SdkInitializer {

    /** Makes sure the SDK has its context when one of its screens opens before BMApi was set up in this process. */
    public static void init(Context context) {
        if (BMApi.mContext == null) {
            BMApi.mContext = context.getApplicationContext();
        }
    }
}
