// Stand-in for the pay plugin's server: its pay channels, orders (all unpaid) and the wap and H5 pay pages.
package standin;

import com.torvenix.sdk.endpoints.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

class PluginRoutes {
    private static final String[][] CHANNELS = {
            {"1", "appalipay", "app", "Alipay", "支付宝"},
            {"2", "appheealipay", "app", "Alipay", "支付宝(汇付宝)"},
            {"3", "appheewechatpay", "app", "WeChatPay", "微信(汇付宝)"},
            {"4", "appunionpay", "app", "Unionpay", "银联"},
            {"5", "appqqpay", "app", "Qpay", "QQ钱包"},
            {"6", "appjtwechatpay", "app", "WeChatPay", "微信"},
            {"7", "wapappwmalipay", "wap-app", "Alipay", "支付宝H5"},
            {"8", "wapappwmwechatpay", "wap-app", "WeChatPay", "微信H5"},
            {"9", "wapalipay", "wap", "Alipay", "支付宝网页"}};
    /** Order number to the identification it was made for; every order stays unpaid. */
    private static final Map<String, String> orders = new HashMap<>();
    /** Order number to the app order it was made for, which the pay server's result route knows. */
    static final Map<String, String> appOrders = new HashMap<>();

    static void register(StandInServer server) {
        server.route("pay/plugin/channels", (form, request) -> {
            if (form.get("appId") == null || "null".equals(form.get("appId"))) {
                return StandInServer.fail("缺少appId");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : CHANNELS) {
                list.add(channel(c));
            }
            return StandInServer.ok(list);
        });
        server.route("pay/plugin/order", (form, request) -> {
            String[] c = find(form.get("channelId"));
            if (c == null || !c[1].equals(form.get("identification"))) {
                return StandInServer.fail("支付通道不存在");
            }
            String orderNo = newOrder(c[1]);
            appOrders.put(orderNo, form.get("appOrderNo"));
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", orderNo);
            order.put("orderInfo", c[1].startsWith("appjt") ? JftRoutes.orderInfo(c[1], orderNo, form.get("totalAmount"))
                    : "orderNo=" + orderNo + "&totalAmount=" + form.get("totalAmount") + "&identification=" + c[1]);
            if ("wap-app".equals(c[2])) {
                order.put("payUrl", ServerUrls.payUrl + "pay-h5?orderNo=" + orderNo);
            }
            return StandInServer.ok(order);
        });
        server.route("pay/plugin/query", (form, request) -> {
            if (!orders.containsKey(form.get("orderNo"))) {
                return StandInServer.fail("订单不存在");
            }
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("payStatus", 0);
            return StandInServer.ok(status);
        });
        // The wap pay page makes the order and tells the page's host its number through the jokePay bridge.
        server.route("pay/pay-index", (form, request) -> page("<script>jokePay.getOrderNo('"
                + newOrder(form.get("identification")) + "')</script>"));
        // The H5 pay page hands the payment to the wallet app.
        server.route("pay/pay-h5", (form, request) -> page("<a href=\"alipays://platformapi/startapp?orderNo="
                + form.get("orderNo") + "\">支付宝</a>"));
    }

    private static synchronized String newOrder(String identification) {
        String orderNo = "JP" + System.currentTimeMillis() + orders.size();
        orders.put(orderNo, identification);
        return orderNo;
    }

    private static String[] find(String id) {
        for (String[] c : CHANNELS) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> channel(String[] c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.parseInt(c[0]));
        m.put("identification", c[1]);
        m.put("type", c[2]);
        m.put("paymentMode", c[3]);
        m.put("name", c[4]);
        m.put("payButtonName", c[4]);
        return m;
    }

    private static MockResponse page(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><p>未支付</p>" + body + "</body></html>");
    }
}
