/*
 * Passes the server's order string straight to UnionPay's startPay with mode "00" and two null
 * arguments, on any Context.
 */
package com.torvenix.plugin.pay.jokepay;

import android.content.Context;

import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.unionpay.UPPayAssistEx;

/** Pays through UnionPay in its production mode "00". */
public class JokeUnionPay implements JokePay {
    @Override
    public void pay(Context context, JokeOrderInfoBean orderInfoBean) {
        UPPayAssistEx.startPay(context, null, null, orderInfoBean.getContent().getOrderInfo(), "00");
    }
}
