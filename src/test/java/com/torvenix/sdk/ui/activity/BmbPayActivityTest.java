/*
 * Follows a top-up that starts from a web page into `BmbPayActivity`. It checks the static
 * `BMApi.isPayBmb` flag as the amount screen and then the channel view open and close. A user
 * added to the server routes is stored as signed in first, so the screens can call the server.
 */
package com.torvenix.sdk.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.UserRoutes;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BmbPayActivityTest {
    /**
     * The activity under test. `view` looks ids up in it by resource name and returns null until a
     * layout with that id is present, which is what the waits rely on.
     */
    private BmbPayActivity pay;

    private <T extends View> T view(String id) {
        return pay.findViewById(ResourceUtils.getId(id));
    }

    /** A web page's goPayByAndroid opens the amount screen; isPayBmb holds only while it is in front, and its back closes the window. */
    @Test
    public void webPageOpensTheAmountScreenWhichAloneHoldsThePayFlag() {
        // The context has to be set before the user prefs are written through it.
        BMApi.mContext = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        // Adds a user to the server routes and stores its uid, token and a phone number, so the
        // pay screens run as that signed-in user.
        UserRoutes.User user = UserRoutes.add("webpay", "pw");
        UserPrefs.setUserId(BMApi.mContext, user.uid);
        UserPrefs.setToken(BMApi.mContext, user.token);
        UserPrefs.setPhone(BMApi.mContext, "13800000000", user.uid);
        Intent page = new Intent(BMApi.mContext, CommonWebActivity.class).putExtra("url", "about:blank").putExtra("title", "活动");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get();
        WebView webView = web.findViewById(ResourceUtils.getId("commweb_webView"));
        ((CommonWebActivity.JavaScriptCallBack) shadowOf(webView).getJavascriptInterface("obj")).goPayByAndroid();
        pay = Robolectric.buildActivity(BmbPayActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        // The amount input shows up asynchronously, so the flag is checked only once it exists.
        waitUntil(() -> view("ed_inputmoney") != null);
        assertTrue(BMApi.isPayBmb);

        ((EditText) view("ed_inputmoney")).setText("20");
        // Paying 20 brings up the channel view. While that view is in front, the flag is off.
        view("bmb_pay").performClick();
        waitUntil(() -> view("bm_pay_channel_actionbar") != null);
        assertFalse(BMApi.isPayBmb);
        ((BmTopActionbar) view("bm_pay_channel_actionbar")).getLeftBtn().performClick();
        waitUntil(() -> view("bm_pay_channel_actionbar") == null);
        assertTrue(BMApi.isPayBmb);

        ((BmTopActionbar) view("bm_pay_bmb_actionbar")).getLeftBtn().performClick();
        waitUntil(() -> pay.isFinishing());
        assertFalse(BMApi.isPayBmb);
    }
}
