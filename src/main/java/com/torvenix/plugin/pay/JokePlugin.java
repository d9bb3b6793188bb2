/* The pay plugin's entry: pay() opens JokePayActivity, whose outcome reaches the caller's callback. */
package com.torvenix.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvenix.plugin.pay.jokepay.JokePayCallBack;
import com.torvenix.plugin.pay.ui.activity.JokePayActivity;

public class JokePlugin {
    public static String Identification;
    public static String JokeOrderNo;
    public static boolean isAliH5;
    private static JokePayCallBack callBack;
    /** Told, once, a report that comes after callBack has had its one: PayPresenter's server check of a card pay. */
    public static JokePayCallBack checkCallBack;

    public static void pay(Context context, String payChannel, Bundle bundle, JokePayCallBack payCallBack) {
        callBack = payCallBack;
        JokeOrderNo = null;
        Intent intent = new Intent(context, JokePayActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("Pay_Channel", payChannel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The outcome is handed on once: PayPresenter reports its re-check here too, which goes to checkCallBack, not back to its own callback. */
    private static JokePayCallBack take() {
        JokePayCallBack taken = callBack;
        callBack = null;
        if (taken == null) {
            taken = checkCallBack;
            checkCallBack = null;
        }
        return taken;
    }

    public static void onPaySucc() {
        JokePayCallBack callBack = take();
        if (callBack != null) {
            callBack.onPaySucc(JokeOrderNo);
        }
    }

    public static void onPayFailure(int code, String msg) {
        JokePayCallBack callBack = take();
        if (callBack != null) {
            callBack.onPayFailure(code, msg, JokeOrderNo);
        }
    }

    public static void onPayCancel() {
        JokePayCallBack callBack = take();
        if (callBack != null) {
            callBack.onPayCancel(JokeOrderNo);
        }
    }
}
