package com.torvenix.sdk.ui.fragment.bmbPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitUntil;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.dialog.BindPhoneDialog;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.activity.BmHomeActivity;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.PayRoutes;
import standin.StandInServer;
import standin.UserCentreRoutes;
import standin.UserRoutes;
import testsupport.TestSupport;

/** The top-up jobs from the account screen's recharge button. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private StandInServer server;
    private UserRoutes.User user;
    /**
     * Null until openAmountScreen runs; view reads from it, so that method comes first in every
     * test.
     */
    private ActivityController<BmHomeActivity> controller;

    @Before
    public void logIn() {
        BMApi.mContext = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        // Recharge is open by default; the first test closes it for one case and reopens it.
        PayRoutes.rechargeOpen = true;
        user = UserRoutes.add("topup", "pw");
        UserPrefs.setUserId(BMApi.mContext, user.uid);
        UserPrefs.setToken(BMApi.mContext, user.token);
        // An empty phone makes the pay button raise BindPhoneDialog; channelRow sets a number so
        // that its tests skip the prompt.
        UserPrefs.setPhone(BMApi.mContext, "", user.uid);
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong type
     * fails with ClassCastException at the assignment, and an id not in the current screen gives
     * null.
     */
    private <T extends View> T view(String id) {
        return controller.get().findViewById(ResourceUtils.getId(id));
    }

    /**
     * Waits because the amount screen appears only after the click has been handled on the main
     * looper.
     */
    private EditText openAmountScreen() {
        controller = Robolectric.buildActivity(BmHomeActivity.class).setup();
        view("userinfos_pay").performClick();
        waitUntil(() -> view("ed_inputmoney") != null);
        return view("ed_inputmoney");
    }

    /** Presets and typing, the amount's form and range, the pay switch, the bind-phone prompt. */
    @Test
    public void amountIsCheckedThenTheChannelScreenGetsIt() {
        EditText input = openAmountScreen();
        // The amount screen opens with 50 filled in.
        assertEquals("50", input.getText().toString());
        RadioButton hundred = view("bm_pay_bmb_money_100");
        RadioButton thousand = view("bm_pay_bmb_money_1000");
        hundred.performClick();
        assertEquals("100", input.getText().toString());
        thousand.performClick();
        assertEquals("1000", input.getText().toString());
        // Picking a preset unchecks the other, and typing by hand unchecks any preset.
        assertFalse(hundred.isChecked());
        input.setText("37");
        assertFalse(thousand.isChecked());
        // The input filter cuts to two decimals (12.345 becomes 12.34), turns a lone point into
        // "0.", and drops a digit typed after a leading zero (05 becomes 0).
        input.setText("12.345");
        assertEquals("12.34", input.getText().toString());
        input.setText(".");
        assertEquals("0.", input.getText().toString());
        input.setText("05");
        assertEquals("0", input.getText().toString());

        View pay = view("bmb_pay");
        // An empty amount and 9 are refused by toast at once, without a server call; the allowed
        // range is 10 to 10000.
        input.setText("");
        pay.performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        input.setText("9");
        pay.performClick();
        assertEquals("充值金额为10-10000元以内", ShadowToast.getTextOfLatestToast());
        // With recharge closed, the refusal comes from the server's answer, so the toast is
        // awaited rather than read at once.
        PayRoutes.rechargeOpen = false;
        input.setText("20");
        pay.performClick();
        waitUntil(() -> "抱歉,充值暂未开放,如有问题,请联系客服".equals(ShadowToast.getTextOfLatestToast()));

        PayRoutes.rechargeOpen = true;
        pay.performClick();
        // The phone is still empty, so the dialog appears; skipping it goes on to the channel
        // screen with the amount of 20.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        ((BindPhoneDialog) ShadowDialog.getLatestDialog()).getSkipButton().performClick();
        waitUntil(() -> view("bm_pay_channel_amount") != null);
        assertEquals("充值金额: 20元", ((TextView) view("bm_pay_channel_amount")).getText().toString());
    }

    /** Tops up 20 yuan with a bound phone; returns the channel list's row of the channel. */
    private int channelRow(String identification) {
        // A bound phone keeps BindPhoneDialog from showing, so the pay click goes straight to the
        // channel list.
        UserPrefs.setPhone(BMApi.mContext, "13800000000", user.uid);
        openAmountScreen().setText("20");
        view("bmb_pay").performClick();
        waitUntil(() -> view("bm_pay_channel_list") != null);
        ListView channels = view("bm_pay_channel_list");
        // The adapter is set only once the channel list has come back from the server.
        waitUntil(() -> channels.getAdapter() != null);
        int row = 0;
        // Walks the rows until one has the given identification, so tests do not depend on the
        // order of the channels.
        while (!identification.equals(((JokePayChannelBean.PayChannelBean) channels.getAdapter().getItem(row)).getIdentification())) {
            row++;
        }
        return row;
    }

    /** The web channel leaves for its page without the order info; on return the result is asked too. */
    @Test
    public void theWebChannelIsQueriedOnReturn() {
        int web = channelRow("wapalipay");
        ((ListView) view("bm_pay_channel_list")).performItemClick(null, web, web);
        // The web channel starts a plain activity, not one for a result; pause and resume stand
        // for coming back from the page, which makes the screen ask the server for the result, and
        // the unpaid answer gives the failure toast.
        waitUntil(() -> shadowOf(controller.get()).getNextStartedActivity() != null);
        controller.pause().resume();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Unpaid shows the error; paid (set here) opens the result, whose back unwinds to the account screen. */
    @Test
    public void unpaidShowsTheErrorPaidShowsTheResult() {
        UserCentreRoutes.profile(user.uid).vipLevel = 3;
        int union = channelRow("appunionpay");
        ListView channels = view("bm_pay_channel_list");
        channels.performItemClick(null, union, union);
        // The union channel starts an activity for a result; returning to the screen sends the
        // result query.
        waitUntil(() -> shadowOf(controller.get()).getNextStartedActivityForResult() != null);
        controller.pause().resume();
        // The flag is cleared once the return is handled, even though the payment failed.
        assertFalse(BMApi.isPayBmb);
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return request.getPath().endsWith("pay/result")
                        ? new MockResponse().setBody("{\"status\":1,\"content\":{\"payStatus\":1}}") : server.dispatch(request);
            }
        });
        try {
            channels.performItemClick(null, union, union);
            waitUntil(() -> shadowOf(controller.get()).getNextStartedActivityForResult() != null);
            controller.pause().resume();
            waitUntil(() -> view("bm_pay_bmb_success_amount") != null);
        } finally {
            // Put back in finally, so a failed wait does not leave every later result query
            // answered as paid.
            server.server.setDispatcher(server);
        }
        // The amount reads 20.0, so the success screen formats it as a decimal.
        assertEquals("成功充值20.0八门币", ((TextView) view("bm_pay_bmb_success_amount")).getText().toString());
        waitUntil(() -> view("bm_pay_bmb_success_vip_level_up").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view("bm_bmb_pay_card").getVisibility());
        assertTrue(BMApi.isPaySuccess);
        view("bm_bmb_pay_card").performClick();
        waitUntil(() -> view("bm_webview") != null);
        // The card button opens a web view on the bmdsc/bmbCard page; its actionbar back closes it
        // and returns to the success screen.
        assertTrue(shadowOf((WebView) view("bm_webview")).getLastLoadedUrl().contains("bmdsc/bmbCard"));
        ((BmTopActionbar) view("bm_webview_actionbar")).getLeftBtn().performClick();
        waitUntil(() -> view("bm_webview") == null);

        ((BmTopActionbar) view("bm_pay_bmb_success_actionbar")).getLeftBtn().performClick();
        // The account screen is back and shows the pay button once its profile has reloaded.
        waitUntil(() -> view("userinfos_pay") != null && view("userinfos_pay").isShown());
        // Both pay flags are cleared once the account screen is back, and neither pay screen is
        // left in it.
        assertFalse(BMApi.isPaySuccess || BMApi.isPayBmb);
        assertTrue(view("bm_pay_bmb_success_amount") == null && view("ed_inputmoney") == null);
    }
}
