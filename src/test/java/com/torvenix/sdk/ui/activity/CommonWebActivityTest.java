/*
 * Exercises `CommonWebActivity` as opened by `NavigationUtils.openUrl`: its chat button, its
 * game-detail button and the script bridge registered as "obj". A signed-in user and a fresh
 * database come first. The first opening points the platform URL at an unreachable address so the
 * chat button cannot get a number. The second opening reaches the server, and the activity caches
 * the chat number and the Bamen app id in the background, which the test waits for. The bridge's
 * `h5Parameter` must refuse pages from other hosts and return signed parameters to pages under
 * `pageBaseUrl`.
 */
package com.torvenix.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.torvenix.core.db.manager.DbManager;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.http.client.SignInterceptor;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.utils.CryptoUtils;
import com.torvenix.sdk.utils.NavigationUtils;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * `openUrl` starts the page through the application with a title, and the activity is built
     * from that launch intent.
     */
    private CommonWebActivity open(String url) {
        NavigationUtils.openUrl(app, url, "公告页面条目");
        return Robolectric.buildActivity(CommonWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pageLoadsAndItsButtonsAndBridgeWork() {
        // The context, server, database and user must all be in place before the first opening,
        // which fetches data as it starts.
        BMApi.mContext = app;
        TestSupport.startServer();
        TestSupport.newDatabase();
        UserPrefs.setUserId(app, 21);
        UserPrefs.setToken(app, "tok21");
        // no customer-service QQ cached, and none can be fetched: the button asks to retry
        String platformUrl = ServerUrls.platformUrl;
        // Port 1 on the local host refuses the fetch. The finally block restores the real URL so
        // the next opening can fetch.
        ServerUrls.platformUrl = "http://127.0.0.1:1/platform/";
        try {
            open("http://h5.example/offline").findViewById(ResourceUtils.getId("commweb_kefu_qq")).performClick();
        } finally {
            ServerUrls.platformUrl = platformUrl;
        }
        // With no cached number and a failed fetch, the button only shows the retry toast.
        assertEquals("正在连接客服，请重试", ShadowToast.getTextOfLatestToast());

        CommonWebActivity a = open("http://h5.example/page");
        WebView web = a.findViewById(ResourceUtils.getId("commweb_webView"));
        // The page loads the address it was opened with.
        assertEquals("http://h5.example/page", shadowOf(web).getLastLoadedUrl());
        // the QQ fetched on opening is used for the chat
        TestSupport.waitUntil(() -> !UserPrefs.getCustomerServiceQQ(app).isEmpty());
        // Registers an activity that accepts VIEW/DEFAULT intents with the "mqqwpa" scheme.
        // Without it the chat intent would resolve to nothing and no activity would be recorded.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Chat");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter chat = new IntentFilter(Intent.ACTION_VIEW);
        chat.addCategory(Intent.CATEGORY_DEFAULT);
        chat.addDataScheme("mqqwpa");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, chat);
        a.findViewById(ResourceUtils.getId("commweb_kefu_qq")).performClick();
        // The chat link is built from the cached number as the uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + UserPrefs.getCustomerServiceQQ(app),
                shadowOf(app).getNextStartedActivity().getDataString());
        // the cached Bamen app id was 0, so it was fetched; the game-detail button opens the page with it
        TestSupport.waitUntil(() -> DbManager.getInstance().getSession(app).getBamenAppIdBeanDao().queryBuilder().limit(1).unique().getBamenAppId() != 0);
        a.findViewById(ResourceUtils.getId("commweb_gobmdetail")).performClick();
        // The detail button opens a web page under `pageBaseUrl` with that id in its query.
        assertEquals(ServerUrls.pageBaseUrl + "game/detail?id=30721", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        CommonWebActivity.JavaScriptCallBack js = (CommonWebActivity.JavaScriptCallBack) shadowOf(web).getJavascriptInterface("obj");
        // another site's page gets nothing from the bridge; the portal's own page gets its signed request
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://h5.example/page", null);
        assertNull(js.h5Parameter("m", "a=1&b=2"));
        shadowOf(web).getWebViewClient().onPageStarted(web, ServerUrls.pageBaseUrl + "activity", null);
        // For a page under `pageBaseUrl` the bridge returns JSON, which is read back as a map.
        Map<String, String> reply = new Gson().fromJson(js.h5Parameter("m", "a=1&b=2"), Map.class);
        Map<String, String> signed = new HashMap<>();
        // The signature covers only the query's own keys ("a" and "b") plus "userId" and "time".
        // The access fields are not part of it.
        for (String key : new String[]{"a", "b", "userId", "time"}) {
            signed.put(key, reply.get(key));
        }
        assertEquals("1", reply.get("a"));
        // The signed-in user id, 21, is added to the page's parameters.
        assertEquals("21", reply.get("userId"));
        assertEquals(SignUtils.sign(signed), reply.get("sign"));
        assertEquals("tok21", reply.get("AccessToken"));
        assertEquals(SignInterceptor.accessId, reply.get("AccessId"));
        // For method "m" and reply time T, AccessSign is hash(hash("bamen" + accessId + ":m:" + T)
        // + accessKey). The first argument of `h5Parameter` is the method inside the inner string.
        assertEquals(CryptoUtils.hash(CryptoUtils.hash("bamen" + SignInterceptor.accessId + ":m:" + reply.get("time")) + SignInterceptor.accessKey),
                reply.get("AccessSign"));
        // The pay bridge method opens the amount screen from the page activity.
        js.goPayByAndroid();
        assertEquals(BmbPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
