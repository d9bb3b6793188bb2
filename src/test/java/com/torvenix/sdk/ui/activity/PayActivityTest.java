/*
 * Robolectric tests of `PayActivity`, started by the game's `TelvaToSDK.pay`. Each test gets a
 * running server, a built `dragonball` activity, user 10001 named "hero" in the prefs, and open
 * pay channels. `buy` places a 6-yuan order and builds the purchase screen from the activity the
 * game starts. Results reach `results` as "code:hasValue" strings, where 0 is success, 1 failure
 * and 2 cancel. Tests share the orders recorded in `PayRoutes.orders` and reset
 * `JokePlugin.checkCallBack` where they touch it.
 */
package com.torvenix.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.longzhu.dragonball;
import com.telvato.sdk.TelvaToSDK;
import com.torvenix.plugin.pay.JokePlugin;
import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.plugin.pay.ui.activity.JokePayActivity;
import com.torvenix.sdk.dialog.BindPhoneDialog;
import com.torvenix.sdk.dialog.CountdownDialog;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.PayRoutes;
import standin.StandInServer;
import standin.UserCentreRoutes;
import testsupport.TestSupport;

/** The purchase jobs, from the game's TelvaToSDK.pay. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * One "code:bool" entry per pay result, where the bool says whether the second argument was
     * non-null. It is not cleared, so entries accumulate across purchases within a test.
     */
    private final List<String> results = new ArrayList<>();
    private dragonball game;

    @Before
    public void startGame() {
        TestSupport.startServer();
        // The game activity is the context for the prefs and the source of the started purchase
        // screen.
        game = Robolectric.buildActivity(dragonball.class).setup().get();
        UserPrefs.setUserId(game, 10001);
        UserPrefs.saveNickname(game, "hero", 10001);
        // Channels are open by default. The display test closes them for its first purchase only.
        PayRoutes.open = true;
    }

    /** The game buys 60 gems for 6 yuan; the pay adapter opens the purchase screen. */
    private ActivityController<PayActivity> buy() {
        Map<String, String> order = new HashMap<>();
        order.put("orderId", "order-1");
        order.put("itemName", "60钻石");
        // A unit price of 6 is shown as "6.0" and sent to the server as a `totalAmount` of "600".
        order.put("itemUnitPrice", "6");
        order.put("custom", "a#b#c#d#10001#hero#12#1#server one#3#500");
        TelvaToSDK.getSDK().pay(order, (code, ov) -> results.add(code + ":" + (ov != null)));
        return Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    static ListView list(Activity activity, String name) {
        return (ListView) activity.findViewById(ResourceUtils.getId(name));
    }

    static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(ResourceUtils.getId(name))).getText().toString();
    }

    static String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(ResourceUtils.getId(name))).getText().toString();
    }

    /**
     * The channel list gets an adapter only once the channels have loaded, so returning at that
     * point means the screen is ready.
     */
    private static PayActivity shown(ActivityController<PayActivity> controller) {
        TestSupport.waitUntil(() -> list(controller.get(), "bm_pay_channels").getAdapter() != null);
        return controller.get();
    }

    /**
     * Finds the row whose channel identification matches. If none matches, it throws with the
     * identification, so a missing channel fails clearly.
     */
    static int channel(ListView channels, String identification) {
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (identification.equals(((JokePayChannelBean.PayChannelBean) channels.getAdapter().getItem(i)).getIdentification())) {
                return i;
            }
        }
        throw new AssertionError(identification);
    }

    static Map<String, String> lastOrder() {
        // The last value in iteration order is taken as the newest order, so this expects
        // `PayRoutes.orders` to keep insertion order.
        List<Map<String, String>> orders = new ArrayList<>(PayRoutes.orders.values());
        return orders.get(orders.size() - 1);
    }

    @Test
    public void screenShowsOrderCardsAndChannels() {
        PayRoutes.open = false;
        PayActivity closed = buy().get();
        // With channels closed, the screen shows a message in place of the list.
        TestSupport.waitUntil(() -> "支付通道暂未开放".equals(text(closed, "bm_pay_message")));
        PayRoutes.open = true;
        PayActivity pay = shown(buy());
        assertEquals("60钻石", text(pay, "bm_pay_product"));
        assertEquals("6.0", text(pay, "bm_pay_amount"));
        ListView cards = list(pay, "bm_pay_cards");
        assertEquals("100星辰币卡", ((TextView) cards.getAdapter().getView(0, null, cards)
                .findViewById(ResourceUtils.getId("bm_switch_card_faceValue"))).getText().toString());
        // Two card rows are expected, and the first card's face-value label is checked.
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals(10, list(pay, "bm_pay_channels").getAdapter().getCount());
    }

    @Test
    public void balanceRowShowsBalance() {
        // The balance is set on the server profile before buying, so the first channel row shows
        // it.
        UserCentreRoutes.profile(10001).bmbAmountStr = "12.34";
        ListView channels = list(shown(buy()), "bm_pay_channels");
        TextView balance = channels.getAdapter().getView(0, null, channels).findViewById(ResourceUtils.getId("joke_item_paychannel_yue"));
        assertEquals("余额：￥ 12.34", balance.getText().toString());
    }

    @Test
    public void channelPayQueriesOnReturnAndReportsToTheGame() {
        ActivityController<PayActivity> controller = buy();
        PayActivity pay = shown(controller);
        ListView channels = list(pay, "bm_pay_channels");
        channels.performItemClick(null, channel(channels, "appunionpay"), 0);
        TestSupport.waitUntil(() -> shadowOf(pay).getNextStartedActivity() != null);
        // 6 yuan goes to the server as 600.
        assertEquals("600", lastOrder().get("totalAmount"));
        // The screen's static order number is the key of the newest recorded order.
        assertEquals(PayActivity.orderNo, new ArrayList<>(PayRoutes.orders.keySet()).get(PayRoutes.orders.size() - 1));
        // Returning from the wallet triggers the status query. The unpaid answer shows a toast,
        // closes the screen and reports 1.
        controller.pause().resume();
        TestSupport.waitUntil(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("[1:true]", results.toString());

        // Backing out of a second purchase reports 2, which is added after the first entry.
        shown(buy()).onBackPressed();
        assertEquals("[1:true, 2:true]", results.toString());
    }

    /** Clicks a pay button, optionally with the card chosen; returns the pay plugin's screen. */
    private static Intent payThroughPlugin(PayActivity pay, String button, boolean card) {
        if (card) {
            // Tapping card row 0 attaches its card id, "1", to the order.
            list(pay, "bm_pay_cards").performItemClick(null, 0, 0);
        }
        pay.findViewById(ResourceUtils.getId(button)).performClick();
        // Peek-then-get: wait without using up the intent, then take it for the checks.
        TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent plugin = shadowOf(pay).getNextStartedActivity();
        assertEquals(JokePayActivity.class.getName(), plugin.getComponent().getClassName());
        return plugin;
    }

    @Test
    public void cardAndOrderPayGoThroughThePlugin() throws Exception {
        PayActivity pay = shown(buy());
        assertEquals("1", payThroughPlugin(pay, "bm_pay_order", true).getStringExtra("userRefCardId"));
        assertEquals("1", lastOrder().get("userRefCardId"));
        // Each plugin result is fed straight into the plugin's static callbacks. The resulting
        // codes are failure → 1, success → 0 and cancel → 2, in the order the results list shows.
        JokePlugin.onPayFailure(7, "渠道失败");
        assertTrue(pay.isFinishing());
        payThroughPlugin(shown(buy()), "bm_pay_order", false);
        JokePlugin.onPaySucc();
        assertEquals("1", payThroughPlugin(shown(buy()), "bm_pay_voucher", true).getStringExtra("userRefCardId"));
        JokePlugin.onPayCancel();
        assertEquals("[1:true, 0:true, 2:true]", results.toString());
    }

    /** The wallet answers the card pay unpaid; the server's check of it, made once, ends the purchase. */
    @Test
    public void unpaidCardPayEndsThePurchase() throws Exception {
        PayActivity pay = shown(buy());
        // Runs the plugin screen for real on the voucher intent, so the wallet's unpaid reply goes
        // through the server check.
        JokePayActivity plugin = Robolectric.buildActivity(JokePayActivity.class, payThroughPlugin(pay, "bm_pay_voucher", true)).setup().get();
        // Waits out the plugin's one-second tap guard before tapping a channel.
        Thread.sleep(1100);
        ListView channels = list(plugin, "joke_pay_listView");
        channels.performItemClick(null, channel(channels, "appalipay"), 0);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId("joke_prompt_right")).performClick();
        // The single server check of the unpaid answer closes the purchase screen with one
        // failure.
        TestSupport.waitUntil(pay::isFinishing);
        assertEquals("[1:true]", results.toString());
    }

    /** The screen closes while the channel list is on its way: the late list starts no payment. */
    @Test
    public void channelsArrivingAfterTheScreenClosedAreDropped() {
        final StandInServer standIn = TestSupport.startServer();
        // The SDK's OkHttp client, reached by reflection, so the test can wait until its calls
        // have drained.
        OkHttpClient client = ReflectionHelpers.getStaticField(ApiRequest.class, "client");
        for (String button : new String[]{"bm_pay_voucher", "bm_pay_order"}) {
            ActivityController<PayActivity> controller = buy();
            PayActivity pay = shown(controller);
            final CountDownLatch closed = new CountDownLatch(1);
            standIn.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    // Holds the channels reply on the server thread until the screen has been
                    // destroyed.
                    if (request.getPath().endsWith("plugin/channels")) {
                        closed.await();
                    }
                    return standIn.dispatch(request);
                }
            });
            try {
                int requests = standIn.server.getRequestCount();
                pay.findViewById(ResourceUtils.getId(button)).performClick();
                // Waits until the click has sent two more requests, so they are under way before
                // the screen closes.
                TestSupport.waitUntil(() -> standIn.server.getRequestCount() >= requests + 2);
                // The screen is destroyed while the channel reply is still held back.
                controller.pause().stop().destroy();
            } finally {
                // Released in the finally block so that the server thread can never stay blocked,
                // even when a step above fails. The normal dispatcher is then put back.
                closed.countDown();
                standIn.server.setDispatcher(standIn);
            }
            // Once no calls are running and the main looper has run its queued work, any late
            // handling has finished, and it must not have started the plugin.
            TestSupport.waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(pay).getNextStartedActivity());
        }
        // Cleared so the plugin's static callback does not carry into later tests.
        JokePlugin.checkCallBack = null;
    }

    /** An empty reply to the recharge order, from a channel or the card button, shows a server error. */
    @Test
    public void anEmptyRechargeOrderReplyShowsAServerError() {
        final StandInServer standIn = TestSupport.startServer();
        PayActivity pay = shown(buy());
        standIn.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // An empty 200 reply to the recharge order only, while every other path is served
                // as usual.
                return request.getPath().endsWith("pay/rechargeOrder") ? new MockResponse() : standIn.dispatch(request);
            }
        });
        try {
            ListView channels = list(pay, "bm_pay_channels");
            channels.performItemClick(null, channel(channels, "appunionpay"), 0);
            TestSupport.waitUntil(() -> "服务器异常".equals(text(pay, "bm_pay_message")));
            ((TextView) pay.findViewById(ResourceUtils.getId("bm_pay_message"))).setText("");
            pay.findViewById(ResourceUtils.getId("bm_pay_voucher")).performClick();
            TestSupport.waitUntil(() -> "服务器异常".equals(text(pay, "bm_pay_message")));
        } finally {
            standIn.server.setDispatcher(standIn);
            // The finally block restores the dispatcher and clears the plugin callback whether or
            // not the waits passed.
            JokePlugin.checkCallBack = null;
        }
    }

    @Test
    public void combinationPayCountsDownWhileUnpaid() {
        // A balance of 5.00 against a 6-yuan price leaves 1.0 to pay by channel, as asserted
        // below.
        UserCentreRoutes.profile(10001).bmbAmountStr = "5.00";
        PayActivity pay = shown(buy());
        // Row 0 is the balance row. Tapping it starts the combination channel screen.
        list(pay, "bm_pay_channels").performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        ActivityController<PayChannelActivity> controller = Robolectric.buildActivity(PayChannelActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
        PayChannelActivity channelPay = controller.get();
        assertEquals("1.0", text(channelPay, "bm_pay_order_amount"));
        ListView channels = list(channelPay, "joke_pay_listView");
        TestSupport.waitUntil(() -> channels.getAdapter() != null);
        // Clears the screen's static tap guard so the tap below is not ignored, with no need to
        // sleep.
        ReflectionHelpers.setStaticField(PayChannelActivity.class, "lastClickTime", 0L);
        channels.performItemClick(null, channel(channels, "appunionpay"), 0);
        ((BindPhoneDialog) ShadowDialog.getLatestDialog()).getSkipButton().performClick();
        TestSupport.waitUntil(() -> shadowOf(channelPay).peekNextStartedActivity() != null);
        // The combination order is flagged "1" and still carries the full 600.
        assertEquals("1", lastOrder().get("combination"));
        assertEquals("600", lastOrder().get("totalAmount"));

        // Returning from the wallet shows the prompt about the payment state, and confirming it
        // starts the query.
        controller.pause().resume();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请确认本次交易支付状态!", text(prompt, "joke_prompt_content"));
        prompt.findViewById(ResourceUtils.getId("joke_prompt_right")).performClick();
        // Gets the `MockWebServer` so the test can count the query requests that follow the
        // confirm.
        MockWebServer server = TestSupport.startServer().server;
        int requests = server.getRequestCount();
        TestSupport.waitUntil(() -> server.getRequestCount() >= requests + 2);
        assertFalse(channelPay.isFinishing());
        // Advances the main-looper clock by 10 seconds. The countdown dialog must read "1" by
        // then, and the screen is still open before that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("1", ((CountdownDialog) ShadowDialog.getLatestDialog()).countdownView.getText().toString());
        TestSupport.waitUntil(pay::isFinishing);
        // When the countdown ends, both screens close, the failure toast shows and the game gets
        // one failure.
        assertTrue(channelPay.isFinishing() && ShadowToast.showedToast("交易失败，如有疑问，请联系客服"));
        assertEquals("[1:true]", results.toString());
    }
}
