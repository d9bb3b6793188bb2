package com.torvenix.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Static entry point of the channel SDK: the game's config (app id, package) and the SDK-wide flags.
 */
public class BMApi {
    public static Context mContext;
    public static boolean CLOSE_CHANGEUSER;
    public static boolean isPayBmb;
    public static boolean isPaySuccess;

    private static int cpGameId;
    private static String package_name;

    public static int getCpGameId() {
        return cpGameId;
    }

    public static String getPackage_name() {
        return package_name;
    }
}
