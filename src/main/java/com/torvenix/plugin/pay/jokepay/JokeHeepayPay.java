/*
 * Sends the server's order string to Heepay with a comma and payType appended, so order string
 * "abc" with payType 30 goes out as "abc,30".
 */
package com.torvenix.plugin.pay.jokepay;

import android.app.Activity;
import android.content.Context;

import com.heepay.plugin.api.HeepayPlugin;
import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;

/** Pays through Heepay; payType 22 is its Alipay, 30 its WeChat. */
public class JokeHeepayPay implements JokePay {
    private int payType;

    public JokeHeepayPay(int payType) {
        this.payType = payType;
    }

    @Override
    public void pay(Context context, JokeOrderInfoBean orderInfoBean) {
        // The context must be an Activity, or the cast throws ClassCastException.
        HeepayPlugin.pay((Activity) context, orderInfoBean.getContent().getOrderInfo() + "," + payType);
    }
}
