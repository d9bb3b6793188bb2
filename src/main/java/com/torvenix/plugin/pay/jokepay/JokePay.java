package com.torvenix.plugin.pay.jokepay;

import android.content.Context;

import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;

/** One way of paying an order: hands it to a wallet app or a pay page. */
public interface JokePay {
    void pay(Context context, JokeOrderInfoBean orderInfoBean);
}
