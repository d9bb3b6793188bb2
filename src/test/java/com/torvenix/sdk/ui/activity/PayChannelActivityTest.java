package com.torvenix.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import standin.PayRoutes;
import testsupport.TestSupport;

/** The rules of the plain channel flow: amounts in hundredths, one order per double click, the sign over gameOrderNo. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelActivityTest {

    /**
     * The user id and phone are stored before the activity is built, and the intent carries every
     * extra the screen reads; "needMoney" and "totalAmount" are both 1550, so the whole amount
     * goes to the channel.
     */
    @Test
    public void doubleClickMakesOneSignedOrderInHundredths() throws Exception {
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        BMApi.mContext = app;
        UserPrefs.setUserId(app, 10002);
        UserPrefs.setPhone(app, "13800000000", 10002);
        Intent intent = new Intent(app, PayChannelActivity.class).putExtra("payType", "BmbPay")
                .putExtra("bmbMoney", "0").putExtra("needMoney", "1550").putExtra("totalAmount", "1550")
                .putExtra("gameOrderNo", "g-1").putExtra("userServerId", "s1").putExtra("userServerName", "one");
        PayChannelActivity pay = Robolectric.buildActivity(PayChannelActivity.class, intent).setup().get();
        // The hundredths are divided by 100 for display: 1550 becomes "15.5".
        assertEquals("15.5", PayActivityTest.text(pay, "bm_pay_order_amount"));
        ListView channels = PayActivityTest.list(pay, "joke_pay_listView");
        // The channel list is filled asynchronously, so the row lookup must wait for its adapter.
        TestSupport.waitUntil(() -> channels.getAdapter() != null);

        int orders = PayRoutes.orders.size();
        // The click guard is a static field, so it is cleared to let the first click through,
        // whatever an earlier test left in it.
        ReflectionHelpers.setStaticField(PayChannelActivity.class, "lastClickTime", 0L);
        int position = PayActivityTest.channel(channels, "appunionpay");
        channels.performItemClick(null, position, 0);
        // The second click comes right after the first and is expected to fall inside the guard,
        // so it makes no second order.
        channels.performItemClick(null, position, 0);
        TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orders + 1, PayRoutes.orders.size());

        Map<String, String> order = new HashMap<>(PayActivityTest.lastOrder());
        assertEquals("1550", order.get("rmbAmount"));
        assertEquals("15.5个星辰币", order.get("productName"));
        // "combination" is taken out of the copy, so the recomputed sign is built over the
        // remaining fields.
        assertEquals("4", order.remove("combination"));
        assertEquals(SignUtils.sign(order), order.get("sign"));
    }
}
