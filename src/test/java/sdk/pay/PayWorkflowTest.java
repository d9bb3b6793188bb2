package sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torvenix.plugin.pay.JokePlugin;
import com.torvenix.plugin.pay.jokepay.JokePayCallBack;
import com.torvenix.plugin.pay.ui.activity.JokePayActivity;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.pay.constant.PayConstant;
import sdk.pay.constant.PayExceptionType;
import sdk.pay.constant.ServerConfig;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;
import standin.JftRoutes;
import standin.StandInServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PayWorkflowTest {
    /**
     * Holds error messages in the order they arrive; the tests check them by index.
     */
    private final List<String> errors = new ArrayList<>();
    private StandInServer server;
    private Activity activity;
    private PayWorkflow workflow;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        BMApi.mContext = RuntimeEnvironment.getApplication();
        // ServerConfig's servers are static, so they are reset here, and a server picked by an
        // earlier test does not carry over.
        ServerConfig.setApiServer(null);
        ServerConfig.setOrderServer(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        workflow = new PayWorkflow(activity, JftRoutes.APP_ID, JftRoutes.KEY, JftRoutes.IV, msg -> errors.add(msg), true);
    }

    /**
     * Splits on & and then on =, so "a=1&b=2" gives {a=1, b=2}; a pair without a value throws
     * ArrayIndexOutOfBoundsException, and a value holding = is cut there. Gson fills TokenParam's
     * fields from keys of the same name.
     */
    private static TokenParam token(String orderInfo) {
        Map<String, String> map = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            map.put(pair.split("=")[0], pair.split("=")[1]);
        }
        return new Gson().fromJson(new Gson().toJson(map), TokenParam.class);
    }

    private void cacheServers(long nextSync, String api, String order) throws Exception {
        JSONObject list = new JSONObject().put("nextSync", String.valueOf(nextSync))
                .put("apiServices", new org.json.JSONArray().put(server.url("jft/down")).put(api))
                .put("orderServices", new org.json.JSONArray().put(server.url("jft/down")).put(order));
        // commit writes at once, so the workflow reads this list on its next call.
        workflow.prefs.sharedPreferences.edit().putString(PayConstant.SERVER_DATA_KEY, workflow.encodeRequest("test", list.toString())).commit();
    }

    private String cached() {
        return workflow.prefs.sharedPreferences.getString(PayConstant.SERVER_DATA_KEY, null);
    }

    @Test
    public void jftChannelOpensTheCashierAndTheUnpaidOrderIsReportedAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        JokePayActivity.setQueryTime(0);
        // A one-element array lets the anonymous callback store the code; -1 marks that no failure
        // has come yet.
        final int[] failure = {-1};
        Bundle extras = new Bundle();
        extras.putString("appId", "1");
        extras.putString("totalAmount", "600");
        JokePlugin.pay(app, null, extras, new JokePayCallBack() {
            public void onPaySucc(String orderNo) {
            }

            public void onPayFailure(int code, String errorMsg, String orderNo) {
                failure[0] = code;
            }

            public void onPayCancel(String orderNo) {
            }
        });
        ActivityController<JokePayActivity> pay = Robolectric.buildActivity(JokePayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        while (shadowOf(pay.get()).getNextStartedActivityForResult() != null) {
            // drops the start of JokePayActivity itself
        }
        ListView channels = pay.get().findViewById(ResourceUtils.getId("joke_pay_listView"));
        TestSupport.waitUntil(() -> channels.getAdapter() != null);
        Thread.sleep(1100); // taps in the first second are ignored
        channels.performItemClick(null, 5, 5); // appjtwechatpay
        // Confirms the prompt that the channel tap raises, which goes on to the cashier.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId("joke_prompt_right")).performClick();

        TestSupport.waitUntil(() -> shadowOf(pay.get()).peekNextStartedActivityForResult() != null);
        Intent cashier = shadowOf(pay.get()).getNextStartedActivityForResult().intent;
        assertEquals(PayExcessiveActivity.class.getName(), cashier.getComponent().getClassName());
        ActivityController<PayExcessiveActivity> excessive = Robolectric.buildActivity(PayExcessiveActivity.class, cashier).setup();
        // The pay state is static on PayExcessiveActivity, so the test reads the one the cashier
        // has just set.
        PayState state = PayExcessiveActivity.payState;
        assertEquals(server.url("jft/cashier"), state.getUrl());
        assertTrue(state.isPaying());
        // Back on the cashier cancels it: the result is RESULT_CANCELED and the state stops
        // paying.
        excessive.get().onBackPressed();
        TestSupport.waitUntil(() -> excessive.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(excessive.get()).getResultCode());
        assertTrue(!state.isPaying());

        // Coming back to JokePayActivity queries the order; the unpaid answer reaches onPayFailure
        // with code 0.
        pay.pause().resume();
        TestSupport.waitUntil(() -> failure[0] == 0);
    }

    @Test
    public void failedServersRotateAndOnlyAnExpiredListIsFetchedAgain() throws Exception {
        // The list is valid for another minute, so the workflow must use it rather than fetch it
        // again.
        cacheServers(System.currentTimeMillis() + 60000, server.url("jft/api"), server.url("jft/order"));
        String list = cached();
        workflow.pay("WY", token(JftRoutes.orderInfo("appjtunionpay", "R1", "600")));
        // The parameter URL ends on the second order server, so the first one was tried and left.
        TestSupport.waitUntil(() -> server.url("jft/order/getPayParams").equals(ServerConfig.payParamUrl));
        workflow.getPayType(token(JftRoutes.orderInfo("appjtunionpay", "R1", "600")), models -> {
        });
        TestSupport.waitUntil(() -> server.url("jft/api").equals(ServerConfig.apiServer));
        // The cached list is unchanged and the first server's failure was reported once as
        // SERVER_CONNECTION_EXCEPTION.
        assertEquals(list, cached());
        assertEquals(PayExceptionType.SERVER_CONNECTION_EXCEPTION.getMessage(), errors.get(0));

        // A nextSync of 1 ms after the epoch is long past, so the next pay call fetches a new
        // list, whose nextSync lies in the future.
        cacheServers(1, server.url("jft/api"), server.url("jft/order"));
        String expired = cached();
        workflow.pay("WY", token(JftRoutes.orderInfo("appjtunionpay", "R2", "600")));
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertNotEquals(expired, cached());
        assertTrue(new JSONObject(workflow.decodeResponse("test", cached())).getLong("nextSync") > System.currentTimeMillis());
    }

    @Test
    public void errorsReachTheCallback() {
        TokenParam token = token(JftRoutes.orderInfo("appjtalipay", "E1", "600"));
        // Nothing here installs Alipay, and the error arrives before pay returns.
        workflow.pay("ZFBAPP", token);
        assertEquals(PayExceptionType.ALIPAY_NOT_AVAILABLE.getMessage(), errors.get(0));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getPayType reports NET_WORK_NOT_AVAILABLE without any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        workflow.getPayType(token, models -> {
        });
        assertEquals(PayExceptionType.NET_WORK_NOT_AVAILABLE.getMessage(), errors.get(1));
        // a parameter request the server rejects (here: a wrong sign) reports the server's state
        workflow.pay("WY", token(JftRoutes.orderInfo("appjtunionpay", "E1", "600").replaceAll("p8_sign=\\w+", "p8_sign=bad")));
        TestSupport.waitUntil(() -> errors.size() == 3);
        // The third message is the state field of the server's rejection, "0", not a
        // PayExceptionType message.
        assertEquals("0", errors.get(2));
        // a key the cipher refuses stops the request
        new PayWorkflow(activity, JftRoutes.APP_ID, "short", JftRoutes.IV, msg -> errors.add(msg), true).pay("WY", token);
        assertEquals(PayExceptionType.ENCRYPT_EXCEPTION.getMessage(), errors.get(3));
    }

    @Test
    public void payTypesAreReducedToTheirFamilies() {
        List<String> codes = new ArrayList<>();
        workflow.getPayType(token(JftRoutes.orderInfo("appjtunionpay", "T1", "600")), models -> {
            for (PayTypeModel model : models) {
                codes.add(model.getProductTypeCode());
            }
        });
        TestSupport.waitUntil(() -> !codes.isEmpty());
        // Each pay type is reported by its family code in this order.
        assertEquals("[WX, ZFB, QQ, JD, WY]", codes.toString());
    }

    @Test
    public void encodedTextIsUrlSafeAndDecodesBack() {
        // Covers JSON, non-ASCII text with URL-reserved characters, and an empty string; nanoTime
        // makes the second text differ on each run.
        for (String text : new String[]{"{\"sysFlag\":\"JFT\"}", "支付 ?&/+= " + System.nanoTime(), ""}) {
            String encoded = workflow.encodeRequest("test", text);
            assertTrue(encoded, encoded.matches("[A-Za-z0-9_~-]+"));
            assertEquals(text, workflow.decodeResponse("test", encoded));
        }
        // Text that cannot be decoded gives null rather than an exception.
        assertNull(workflow.decodeResponse("test", "not*encrypted"));
    }
}
