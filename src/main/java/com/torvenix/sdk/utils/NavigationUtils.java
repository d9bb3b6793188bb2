package com.torvenix.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.ui.activity.CommonWebActivity;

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

    /** Opens url in the SDK's web page under the changegame title, whose bar offers customer service and the game's detail. */
    public static void openUrl(Context context, String url, String label) {
        openWeb(context, url, context.getString(ResourceUtils.getStringId("changegame")), label);
    }

    /** Opens the detail page of the game gameId (its Bamen app id) on the platform's portal. */
    public static void openGameDetail(Context context, String gameId, String label) {
        openWeb(context, ServerUrls.pageBaseUrl + "game/detail?id=" + gameId, "游戏详情", label);
    }

    private static void openWeb(Context context, String url, String title, String label) {
        context.startActivity(new Intent(context, CommonWebActivity.class).putExtra("url", url).putExtra("title", title)
                .putExtra("source", label).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
