/*
 * Robolectric tests that drive the JokePay plugin flow. `BMApi.payByChannel` starts
 * `JokePayActivity` with an order bundle and an optional channel JSON. The helpers open that
 * screen, tap a channel and confirm the prompt, then read the activity it starts. Each result from
 * `JokePayCallBack` is written into the shared `outcomes` list as one string. Tests check those
 * strings together with the static `JokePlugin` fields that the flow sets, `Identification`,
 * `JokeOrderNo` and `isAliH5`.
 */
package com.torvenix.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitUntil;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.torvenix.plugin.pay.jokepay.JokePayCallBack;
import com.torvenix.plugin.pay.ui.activity.JokeH5Activity;
import com.torvenix.plugin.pay.ui.activity.JokePayActivity;
import com.torvenix.plugin.pay.ui.activity.JokeWebActivity;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.WalletScreen;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class JokePayTest {
    /**
     * The application is the SDK context, and it is where the activity launched by `payByChannel`
     * is captured.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds one string per callback. `open` clears it, so index 0 is the first outcome of the
     * latest order.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Formats each result the way the tests compare it. For example, `onPayFailure(0, "支付失败",
     * "JP…")` adds "0 支付失败 JP…".
     */
    private final JokePayCallBack callBack = new JokePayCallBack() {
        @Override
        public void onPaySucc(String orderNo) {
            outcomes.add("paid " + orderNo);
        }

        @Override
        public void onPayFailure(int code, String errorMsg, String orderNo) {
            outcomes.add(code + " " + errorMsg + " " + orderNo);
        }

        @Override
        public void onPayCancel(String orderNo) {
            outcomes.add("cancel " + orderNo);
        }
    };

    @Before
    public void setUp() {
        // The SDK context must be set before any order is opened, because `payByChannel` and the
        // activity read it.
        BMApi.mContext = app;
        TestSupport.startServer();
        // Runs before every test, so each test starts from the same static query time whatever an
        // earlier test left behind.
        JokePayActivity.setQueryTime(0);
    }

    /** Channels as "id,identification,type,paymentMode". */
    private static String channels(String... rows) {
        // Builds a `status` 1 reply. For example, "1,appalipay,app,Alipay" becomes
        // `{"id":1,"identification":"appalipay","type":"app","paymentMode":"Alipay","name":"appalipay"}`.
        // The id is written unquoted, so it must be numeric. Fields are split on commas and not
        // escaped, so they must contain no commas or quotes.
        StringBuilder json = new StringBuilder("{\"status\":1,\"content\":[");
        for (String row : rows) {
            String[] f = row.split(",");
            // Adds a separating comma only when the last character is not the opening bracket, so
            // the first row gets none and each later row is prefixed.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":").append(f[0])
                    .append(",\"identification\":\"").append(f[1]).append("\",\"type\":\"").append(f[2])
                    .append("\",\"paymentMode\":\"").append(f[3]).append("\",\"name\":\"").append(f[1]).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static int id(String name) {
        return ResourceUtils.getId(name);
    }

    /**
     * A null `channelJson` makes the screen load its channels from the server. A null `appId`
     * leaves the key out, which the screen refuses.
     */
    private ActivityController<JokePayActivity> open(String channelJson, String appId) {
        // Cleared per order so that loops and repeated opens in one test see only the newest
        // outcome.
        outcomes.clear();
        Bundle order = new Bundle();
        if (appId != null) {
            order.putString("appId", appId);
        }
        // The amount is in hundredths: 1250 is shown as "12.5".
        order.putString("totalAmount", "1250");
        order.putString("userId", "7");
        // The space is kept on purpose. The wap test expects it form-encoded as "G+1".
        order.putString("appOrderNo", "G 1");
        order.putString("productName", "Gold");
        order.putString("roleName", "hero");
        order.putString("signature", "s");
        order.putString("notifyUrl", "n");
        BMApi.payByChannel(app, channelJson, order, callBack);
        // `getNextStartedActivity` removes the launch intent from the queue, and `setup` runs the
        // create, start and resume steps.
        return Robolectric.buildActivity(JokePayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Taps a channel (taps within a second of the launch are ignored) and confirms the prompt. */
    private static Intent choose(JokePayActivity activity, int position) throws InterruptedException {
        // Sleeps past the one-second tap guard. Without the sleep the tap would be ignored and
        // nothing would start.
        Thread.sleep(1100);
        // The toast count before the tap lets the wait below notice a new toast.
        int toasts = ShadowToast.shownToastCount();
        ((ListView) activity.findViewById(id("joke_pay_listView"))).performItemClick(null, position, position);
        ShadowDialog.getLatestDialog().findViewById(id("joke_prompt_right")).performClick();
        // Waits for whichever comes first: a started activity, a new toast, or the screen
        // finishing. It uses peek so the intent stays queued for the return value, which is null
        // when nothing started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts
                || activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static WebView webView(android.app.Activity activity) {
        // Expects the web view to be the first child of the content frame, that is, set directly
        // as the content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void listsTheGivenChannelsOrLoadsThemFromTheServer() {
        JokePayActivity given = open(channels("1,appalipay,app,Alipay", "4,appunionpay,app,Unionpay"), "1").get();
        ListView list = given.findViewById(id("joke_pay_listView"));
        // Both given rows are listed, with no server call needed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("12.5", ((TextView) given.findViewById(id("bm_pay_order_amount"))).getText().toString());
        // The adapter builds row 1 fresh (null convert view). Its icon background must come from
        // the drawable for the unionpay channel.
        assertEquals(ResourceUtils.getDrawableId("joke_pay_unionpay"), shadowOf(list.getAdapter().getView(1, null, list)
                .findViewById(id("joke_item_pay_icon")).getBackground()).getCreatedFromResId());

        ListView loaded = open(null, "1").get().findViewById(id("joke_pay_listView"));
        // Channels come from the server asynchronously, so the adapter stays null until the reply
        // arrives.
        waitUntil(() -> loaded.getAdapter() != null);
        assertTrue(loaded.getAdapter().getCount() > 0);

        JokePayActivity refused = open(null, null).get();
        // Without an `appId` the screen shows the expected toast and finishes itself.
        waitUntil(refused::isFinishing);
        assertEquals("缺少appId", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppChannelOrdersAndTheUnpaidAnswerReachesTheCallBack() throws Exception {
        JokePayActivity activity = open(channels("1,appalipay,app,Alipay"), "1").get();
        choose(activity, 0);
        // Ordering and querying run off the main thread, so the test waits for the callback.
        waitUntil(() -> !outcomes.isEmpty());
        assertEquals("appalipay", JokePlugin.Identification);
        // The flow records the order number the server issued, and it starts with "JP".
        assertTrue(JokePlugin.JokeOrderNo.startsWith("JP"));
        // The server's unpaid answer is reported as failure code 0 with the message shown,
        // followed by the order number.
        assertEquals("0 支付失败 " + JokePlugin.JokeOrderNo, outcomes.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWapChannelOpensTheWebPayPage() throws Exception {
        Intent page = choose(open(channels("9,wapalipay,wap,Alipay"), "1").get(), 0);
        assertEquals(JokeWebActivity.class.getName(), page.getComponent().getClassName());
        // The wap channel builds the page address from `payUrl` plus the order fields as a query
        // string, so "G 1" appears as "G+1".
        assertTrue(page.getStringExtra("joke_uri").startsWith(ServerUrls.payUrl + "pay-index?appId=1&userId=7&appOrderNo=G+1"));
    }

    @Test
    public void unknownChannelsAndH5OrdersWithoutUrlAreRefused() {
        JokePayActivity activity = open(channels("1,appalipay,app,Alipay"), "1").get();
        // A reply whose content has an order number but no pay URL.
        JokeOrderInfoBean noUrl = new Gson().fromJson("{\"status\":1,\"content\":{\"orderNo\":\"X\"}}", JokeOrderInfoBean.class);
        // An identification that matches no known channel shows a toast and starts nothing.
        activity.showOrderInfo("appnothing", noUrl);
        assertEquals("无此支付通道", ShadowToast.getTextOfLatestToast());
        // An H5 channel whose order has no URL shows a different toast and also starts nothing.
        activity.showOrderInfo("wapappwmalipay", noUrl);
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSecondChoiceIsSignedWithoutTheOldSign() throws Exception {
        JokePayActivity activity = open(channels("2,appheealipay,app,Alipay", "4,appunionpay,app,Unionpay"), "1").get();
        Intent heepay = choose(activity, 0);
        String first = JokePlugin.JokeOrderNo;
        // The hee channel's intent carries the order string, starting with the order number and
        // ending in ",22".
        assertTrue(heepay.getStringExtra("order").matches("orderNo=" + first + ".*,22"));
        // A second tap on the same screen places a new order. The wallet opening and the order
        // number changing show that the second signed request was accepted.
        Intent unionPay = choose(activity, 1);
        assertEquals(WalletScreen.class.getName(), unionPay.getComponent().getClassName());
        assertNotEquals(first, JokePlugin.JokeOrderNo);
    }

    @Test
    public void aFailedQueryKeepsWaitingAndBackCancels() throws Exception {
        ActivityController<JokePayActivity> controller = open(channels("4,appunionpay,app,Unionpay"), "1");
        choose(controller.get(), 0);
        String url = ServerUrls.payUrl;
        // An unreachable local port makes the status query that runs on resume fail. The finally
        // block puts the real URL back so that later code reaches the server.
        ServerUrls.payUrl = "http://127.0.0.1:9/";
        try {
            // Pausing and resuming stands for returning from the wallet, and that return starts
            // the status query.
            controller.pause().resume();
            Dialog query = ShadowDialog.getLatestDialog();
            long end = System.currentTimeMillis() + 1500;
            // Uses `waitUntil` on the clock as a plain 1.5-second wait. After that time the query
            // dialog must still be open and no outcome reported.
            waitUntil(() -> System.currentTimeMillis() > end);
            assertTrue(query.isShowing());
            assertTrue(outcomes.isEmpty());
        } finally {
            ServerUrls.payUrl = url;
        }
        // Back on the waiting screen reports a cancel for the current order.
        controller.get().onBackPressed();
        assertEquals("cancel " + JokePlugin.JokeOrderNo, outcomes.get(0));
    }

    @Test
    public void eachWalletGetsTheOrderAndItsUnpaidAnswerIsAFailure() throws Exception {
        // Each row has the form "id,identification,type,paymentMode". Every wallet channel goes
        // through the same order, return and query steps.
        for (String kind : new String[]{"3,appheewechatpay,app,WeChatPay", "4,appunionpay,app,Unionpay", "5,appqqpay,app,Qpay"}) {
            ActivityController<JokePayActivity> controller = open(channels(kind), "1");
            Intent wallet = choose(controller.get(), 0);
            assertEquals(WalletScreen.class.getName(), wallet.getComponent().getClassName());
            // The wallet screen must receive the order number somewhere in its extras.
            assertTrue(wallet.getExtras().toString().contains(JokePlugin.JokeOrderNo));
            controller.pause().resume();
            waitUntil(() -> !outcomes.isEmpty());
            // `kind` is the assertion message, so a failure names the channel that broke.
            assertEquals(kind, "0 支付失败 " + JokePlugin.JokeOrderNo, outcomes.get(0));
        }
    }

    @Test
    public void theWebPayPageTakesTheOrderNumberAndHandsWalletLinksOn() {
        Intent intent = new Intent(app, JokeWebActivity.class).putExtra("joke_uri", ServerUrls.payUrl + "pay-index?a=1");
        JokeWebActivity page = Robolectric.buildActivity(JokeWebActivity.class, intent).setup().get();
        WebView web = webView(page);
        assertEquals(intent.getStringExtra("joke_uri"), shadowOf(web).getLastLoadedUrl());
        // Gets the object the page registered under "jokePay" and calls it as the page's script
        // would.
        JokeWebActivity.JokeJsInterface bridge = (JokeWebActivity.JokeJsInterface) shadowOf(web).getJavascriptInterface("jokePay");
        // Taking the order number from the page stores it as the plugin's current order.
        bridge.getOrderNo("W1");
        assertEquals("W1", JokePlugin.JokeOrderNo);
        // A success report from the page closes it.
        bridge.onPaySucces();
        assertTrue(page.isFinishing());

        JokeWebActivity linked = Robolectric.buildActivity(JokeWebActivity.class, intent).setup().get();
        // Reset first, so that the assertion below proves the link handler set the flag.
        JokePlugin.isAliH5 = false;
        // Returning true means the web view does not load the wallet link itself. Instead the link
        // is started as an activity with that data, and the page finishes.
        assertTrue(shadowOf(webView(linked)).getWebViewClient().shouldOverrideUrlLoading(webView(linked), "alipays://pay?o=W1"));
        assertTrue(JokePlugin.isAliH5);
        assertEquals("alipays://pay?o=W1", shadowOf(linked).getNextStartedActivity().getDataString());
        assertTrue(linked.isFinishing());
    }

    @Test
    public void afterTheH5PageEitherAnswerQueriesThePayment() throws Exception {
        // Both prompt buttons are tried, one per iteration, and each must lead to the same status
        // query.
        for (String answer : new String[]{"joke_prompt_left", "joke_prompt_right"}) {
            // The "wap-app" type routes to the H5 page instead of the wap page.
            ActivityController<JokePayActivity> controller = open(channels("7,wapappwmalipay,wap-app,Alipay"), "1");
            Intent h5 = choose(controller.get(), 0);
            // The H5 page address is `payUrl` plus "pay-h5?orderNo=" and the new order number.
            assertEquals(ServerUrls.payUrl + "pay-h5?orderNo=" + JokePlugin.JokeOrderNo, h5.getStringExtra("joke_uri"));
            JokeH5Activity page = Robolectric.buildActivity(JokeH5Activity.class, h5).setup().get();
            // The H5 page hands the wallet link on and closes, leaving the pay screen to resume.
            assertTrue(shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "alipays://pay"));
            assertTrue(page.isFinishing());
            // Returning to the pay screen shows a prompt asking for the payment state.
            controller.pause().resume();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("请确认本次交易支付状态!", ((TextView) ask.findViewById(id("joke_prompt_content"))).getText().toString());
            ask.findViewById(id(answer)).performClick();
            waitUntil(() -> !outcomes.isEmpty());
            // Whichever button is pressed, the unpaid answer ends as failure 0.
            assertEquals("0 支付失败 " + JokePlugin.JokeOrderNo, outcomes.get(0));
        }
    }
}
