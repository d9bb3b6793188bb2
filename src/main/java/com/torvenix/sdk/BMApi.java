package com.torvenix.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.torvenix.plugin.pay.JokePlugin;
import com.torvenix.plugin.pay.jokepay.JokePayCallBack;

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

    /** Called by the channel adapter's init: keeps the game activity, its app id and package. */
    public static BMApi newInstance(Activity activity, int appId, String packageName) {
        mContext = activity;
        cpGameId = appId;
        package_name = packageName;
        return new BMApi();
    }

    public static int getCpGameId() {
        return cpGameId;
    }

    public static String getPackage_name() {
        return package_name;
    }

    /** Opens the pay plugin's channel screen for the order in bundle; the outcome goes to callBack. */
    public static void payByChannel(Context context, String payChannel, Bundle bundle, JokePayCallBack callBack) {
        JokePlugin.pay(context, payChannel, bundle, callBack);
    }
}
