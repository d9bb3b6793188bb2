package com.torvenix.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvenix.sdk.BMApi;

/** Opens other apps and the SDK's pages; when no app can take the intent, a toast says so. */
public class NavigationUtils {
    /** Package of the platform's own app, opened by the account screen's button. */
    public static final String BM_APP_PACKAGE = "com.torvenix.bmapp";

    public static void openQQChat(String qq) {
        start(BMApi.mContext, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)), "请先安装QQ");
    }

    public static void joinQQGroup(String key) {
        start(BMApi.mContext, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + key))), "请先安装QQ");
    }

    /** label names the screen the user came from; it travels with the intent. */
    public static void openBmApp(Context context, String label) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BM_APP_PACKAGE);
        start(context, intent == null ? null : intent.putExtra("source", label), "请先安装八门");
    }

    private static void start(Context context, Intent intent, String noAppText) {
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.show(context, noAppText);
            return;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
