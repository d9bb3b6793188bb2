/*
 * Tests how TelvaToSDK and the JNI helper hand init, role and pay data on to the QuickSDK User and
 * Payment objects, booting the game before each test.
 */
package com.telvato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.ss.longzhu.dragonball;
import com.telvato.platformJniHelper.PlatformSDKJniHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TelvaToSDKPlayTest {

    @Before
    public void bootGame() {
        TestSupport.startServer();
        Robolectric.buildActivity(dragonball.class).setup();
    }

    /**
     * Joins the seven role fields with | in the order the event string uses, so one string compare
     * checks them all.
     */
    private static String roleOf(GameRoleInfo r) {
        return r.getGameRoleID() + "|" + r.getGameRoleName() + "|" + r.getGameUserLevel() + "|" + r.getServerID() + "|"
                + r.getServerName() + "|" + r.getVipLevel() + "|" + r.getGameBalance();
    }

    private static Map<String, String> order(String orderId, String price) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("itemName", "60 gems");
        map.put("itemUnitPrice", price);
        // Eleven fields separated by #; pay takes the last seven, r7 to 900, as the role.
        map.put("custom", "a#b#c#d#r7#Goku#30#s2#Namek#4#900");
        return map;
    }

    @Test
    public void initializationReportsCodeZero() {
        // Starts at -1 so a callback that never runs fails the check; a one-element array lets the
        // lambda write the value.
        final int[] code = {-1};
        TelvaToSDK.getSDK().initialization((c, msg) -> code[0] = c);
        assertEquals(0, code[0]);
    }

    @Test
    public void roleEventReachesUserSetGameRoleInfo() {
        PlatformSDKJniHelper.event("u1|Vegeta|12|s1|Earth|3|500");
        assertEquals("u1|Vegeta|12|s1|Earth|3|500", roleOf(User.getInstance().getGameRoleInfo()));
    }

    @Test
    public void payHandsOrderAndRoleToPayment() {
        TelvaToSDK.getSDK().pay(order("cp-1", "6"), null);
        OrderInfo sent = Payment.getInstance().getOrderInfo();
        // Count 1, the price as 6.0, and the whole custom string as extras.
        assertEquals("cp-1|60 gems|1|6.0|a#b#c#d#r7#Goku#30#s2#Namek#4#900", sent.getCpOrderID() + "|" + sent.getGoodsName()
                + "|" + sent.getCount() + "|" + sent.getAmount() + "|" + sent.getExtrasParams());
        assertEquals("r7|Goku|30|s2|Namek|4|900", roleOf(Payment.getInstance().getGameRoleInfo()));

        // An empty map sends nothing new, so the same OrderInfo object stays in Payment.
        TelvaToSDK.getSDK().pay(new HashMap<String, String>(), null);
        assertSame(sent, Payment.getInstance().getOrderInfo());
    }

    @Test
    public void priceIsTruncatedOrZeroAndOrderIdFallsBack() {
        TelvaToSDK.getSDK().pay(order("cp-2", "6.99"), null);
        // 6.99 becomes 6.0: the fraction is dropped, not rounded.
        assertEquals(6.0, Payment.getInstance().getOrderInfo().getAmount(), 0);
        TelvaToSDK.getSDK().pay(order("", "six"), null);
        // A price that is not a number gives 0, and an empty order id is replaced by
        // defaultapporderid.
        assertEquals(0.0, Payment.getInstance().getOrderInfo().getAmount(), 0);
        assertEquals("defaultapporderid", Payment.getInstance().getOrderInfo().getCpOrderID());
    }
}
