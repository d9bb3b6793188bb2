// Stand-in for the SDK's pay server: pay aisle switches, usable cards and the user's balance, recharge and SDK pay orders, and their results (always unpaid).
package standin;

import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.http.bean.BmbCardsBean;
import com.torvenix.sdk.utils.SignUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayRoutes {
    /** Whether the game's payment is open. */
    public static boolean open = true;
    /** Whether top-up (the "bmb_recharge" switch) is open. */
    public static boolean rechargeOpen = true;
    /** The orders made, by order number. */
    public static final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<>());

    static void register(StandInServer server) {
        // Pay flows add keys after signing (PayChannelActivity's combination and its query), so
        // these routes do not check the sign.
        server.unsigned.add("taurus/pay/rechargeOrder");
        server.unsigned.add("taurus/pay/sdkOrder");
        server.unsigned.add("taurus/pay/result");
        server.route("taurus/pay/aisle", (form, request) -> {
            if (!open) {
                return StandInServer.fail("支付通道暂未开放");
            }
            Map<String, Object> recharge = new LinkedHashMap<>();
            recharge.put("code", "bmb_recharge");
            recharge.put("switchFlag", rechargeOpen ? 1 : 0);
            return StandInServer.ok(Collections.singletonMap("channelSwitches", Collections.singletonList(recharge)));
        });
        server.route("taurus/bmb/usableCards", (form, request) -> {
            // The user's active cards, as the record routes hold them; what each can pay in hundredths.
            List<Object> cards = new ArrayList<>();
            for (BmbCardsBean active : RecordRoutes.activeCards) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("id", active.id);
                card.put("balance", Math.round(Double.parseDouble(active.balanceStr) * 100));
                card.put("faceValueStr", active.faceValueStr);
                card.put("suitScopeStr", active.suitScopeStr);
                card.put("balanceStr", active.balanceStr);
                cards.add(card);
            }
            Map<String, Object> content = new LinkedHashMap<>();
            // The balance the user server keeps, in hundredths.
            content.put("bmbAmount", Math.round(Double.parseDouble(UserCentreRoutes.profile(Long.parseLong(form.get("userId"))).bmbAmountStr) * 100));
            content.put("bmbCard", cards);
            return StandInServer.ok(content);
        });
        server.route("taurus/pay/rechargeOrder", PayRoutes::order);
        server.route("taurus/pay/sdkOrder", PayRoutes::order);
        server.route("taurus/pay/result", (form, request) -> {
            // A plugin order is known by the app order it was made for.
            String orderNo = PluginRoutes.appOrders.getOrDefault(form.get("orderNo"), form.get("orderNo"));
            if (!orders.containsKey(orderNo)) {
                return StandInServer.fail("订单不存在");
            }
            return StandInServer.ok(Collections.singletonMap("payStatus", 0));
        });
    }

    private static Object order(Map<String, String> form, okhttp3.mockwebserver.RecordedRequest request) {
        if (form.get("userId") == null || form.get("totalAmount") == null) {
            return StandInServer.fail("订单参数不全");
        }
        String orderNo = "SP" + System.currentTimeMillis() + orders.size();
        orders.put(orderNo, form);
        Map<String, String> content = new LinkedHashMap<>();
        content.put("orderNo", orderNo);
        content.put("notifyUrl", ServerUrls.payUrl + "notify");
        content.put("attach", form.get("gameOrderNo"));
        content.put("appId", form.get("appId"));
        content.put("signature", SignUtils.sign(Collections.singletonMap("orderNo", orderNo)));
        return StandInServer.ok(content);
    }
}
