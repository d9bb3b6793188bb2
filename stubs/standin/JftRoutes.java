// Stand-in for the JFT pay servers: server list, pay types, pay parameters, cashier page and pay status (always unpaid), encrypted as the pay SDK's protocol is.
package standin;

import com.google.gson.Gson;
import com.torvenix.sdk.utils.CryptoUtils;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import sdk.pay.constant.PayConstant;
import sdk.pay.utils.PayAESUtil;

public class JftRoutes {
    /** The one merchant the stand-in knows: app id (system name and number), AES key and IV. */
    public static final String APP_ID = "jft10001";
    public static final String KEY = "jft10001-aes-key";
    public static final String IV = "jft10001-aes-iv.";
    private static final Gson gson = new Gson();
    /** Order id to the merchant's order number; none is ever paid. */
    private static final Map<String, String> orders = new HashMap<>();

    static void register(final StandInServer server) {
        server.route("jft/services", (form, request) -> {
            Map<?, ?> query = merchantRequest(request);
            if (query == null || !"JFT".equals(query.get("sysFlag"))) {
                return reply("0", "非法请求");
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("nextSync", String.valueOf(System.currentTimeMillis() + 3600000));
            list.put("apiServices", Arrays.asList(server.url("jft/api")));
            list.put("orderServices", Arrays.asList(server.url("jft/order")));
            return reply("1", encode(gson.toJson(list), KEY, IV));
        });
        server.route("jft/api/getPayTypes", (form, request) -> {
            Map<?, ?> token = merchantRequest(request);
            if (token == null || !APP_ID.equals(token.get("p1_yingyongnum"))) {
                return reply("0", "非法请求");
            }
            String[][] types = {{"微信", "WXH5"}, {"支付宝", "ZFBWAP"}, {"QQ钱包", "QQSCAN"}, {"京东支付", "JDH5"}, {"网银", "WY"}};
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] t : types) {
                Map<String, String> type = new LinkedHashMap<>();
                type.put("payTypeName", t[0]);
                type.put("productTypeCode", t[1]);
                type.put("remark", "");
                list.add(type);
            }
            return reply("1", encode(gson.toJson(list), KEY, IV));
        });
        server.route("jft/order/getPayParams", (form, request) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            if (!APP_ID.equals(form.get("p1_yingyongnum")) || !sign(form.get("p2_ordernumber"), form.get("p3_money")).equals(form.get("p8_sign"))) {
                reply.put("state", "0");
                reply.put("msg", Base64.getEncoder().encodeToString("签名错误".getBytes(Charset.forName("UTF-8"))));
                return reply;
            }
            String orderId = newOrder(form.get("p2_ordernumber"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("order_channelcode", form.get("p7_productcode"));
            info.put("callType", 1);
            info.put("method", APP_ID);
            info.put("url", server.url("jft/cashier"));
            info.put("userAgent", "");
            info.put("postData", "orderId=" + orderId);
            info.put("orderId", orderId);
            reply.put("state", "1");
            reply.put("msg", gson.toJson(Collections.singletonMap("info", info)));
            return reply;
        });
        server.route("jft/cashier", (form, request) -> new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><p>订单 " + form.get("orderId") + " 未支付</p></body></html>"));
        // The whole status reply is encrypted with the built-in key, as is the order id asked for.
        server.route("jft/api/getPayStatus", (form, request) -> {
            String orderId = decode(last(request, 1), null, null);
            Map<String, String> status = new LinkedHashMap<>();
            status.put("flag", orders.containsKey(orderId) ? "0" : "2");
            status.put("msg", orders.containsKey(orderId) ? "未支付" : "订单不存在");
            return new MockResponse().setBody(encode(gson.toJson(status), null, null));
        });
    }

    static void point(StandInServer server) {
        PayConstant.TYPE_JFT = server.url("jft/api");
        PayConstant.PATH_JFT = server.url("jft/order");
        PayConstant.ROUTE_JFT = server.url("jft/services");
    }

    /** The order string that the merchant (the plugin's server) hands to JokeJFTPay for a JFT channel. */
    public static String orderInfo(String identification, String orderNo, String money) {
        String code = identification.contains("wechat") ? "WXAPP" : identification.contains("ali") ? "ZFBAPP"
                : identification.contains("qq") ? "QQAPP" : identification.contains("jd") ? "JDAPP" : "YLAPP";
        return "p1_appid=" + APP_ID + "&p2_orderNumber=" + orderNo + "&p3_money=" + money
                + "&p6_orderTime=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "&p7_productCode=" + code
                + "&p8_sign=" + sign(orderNo, money) + "&p9_signType=MD5&p14_customName=player&p22_sdkVersion=3.1.1.1"
                + "&p25_terminal=android&key=" + KEY + "&vector=" + IV;
    }

    private static String sign(String orderNo, String money) {
        return CryptoUtils.hash(APP_ID + orderNo + money + KEY);
    }

    private static synchronized String newOrder(String orderNumber) {
        String orderId = "JFT" + System.currentTimeMillis() + orders.size();
        orders.put(orderId, orderNumber);
        return orderId;
    }

    /** The JSON a merchant request carries: path .../<app id>/<data encrypted with the app's key>. */
    private static Map<?, ?> merchantRequest(RecordedRequest request) {
        String plain = APP_ID.equals(last(request, 2)) ? decode(last(request, 1), KEY, IV) : null;
        return plain == null ? null : gson.fromJson(plain, Map.class);
    }

    private static String last(RecordedRequest request, int n) {
        List<String> segments = request.getRequestUrl().pathSegments();
        return segments.get(segments.size() - n);
    }

    private static Map<String, String> reply(String flag, String msg) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("flag", flag);
        reply.put("msg", msg);
        return reply;
    }

    private static String encode(String plain, String key, String iv) {
        return Base64.getEncoder().encodeToString(PayAESUtil.encrypt(plain, key, iv)).replace('+', '-').replace('/', '_').replace('=', '~');
    }

    private static String decode(String text, String key, String iv) {
        try {
            byte[] data = PayAESUtil.decrypt(Base64.getDecoder().decode(text.replace('-', '+').replace('_', '/').replace('~', '=')), key, iv);
            return data == null ? null : new String(data, Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
