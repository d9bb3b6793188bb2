package com.torvenix.plugin.pay.jokepay;

/** The outcome of one payment, each with the plugin's order number. */
public interface JokePayCallBack {
    void onPaySucc(String orderNo);

    void onPayFailure(int code, String errorMsg, String orderNo);

    void onPayCancel(String orderNo);
}
