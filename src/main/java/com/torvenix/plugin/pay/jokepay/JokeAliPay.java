/*
 * Runs Alipay's PayTask on a new thread, because payV2 blocks until the wallet returns, then posts
 * to a main-looper Handler so the AliPayResult callback always runs on the UI thread.
 */
package com.torvenix.plugin.pay.jokepay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;

/** Hands the order string to Alipay off the main thread and brings its answer back to the main thread. */
public class JokeAliPay implements JokePay {
    private AliPayResult aliPayResult;

    public JokeAliPay(AliPayResult aliPayResult) {
        this.aliPayResult = aliPayResult;
    }

    @Override
    public void pay(final Context context, JokeOrderInfoBean orderInfoBean) {
        final String orderInfo = orderInfoBean.getContent().getOrderInfo();
        // Created on the calling thread but bound to the main looper, so the post below lands on
        // the UI thread whichever thread called pay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity or the cast throws ClassCastException; the
                // listener is handed a new, empty PayResult.
                new PayTask((Activity) context).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aliPayResult.aliPayResult(new PayResult());
                    }
                });
            }
        }).start();
    }

    public interface AliPayResult {
        void aliPayResult(PayResult result);
    }
}
