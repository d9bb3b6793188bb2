/*
 * Pay screen callbacks for the loading, error, finish, channel list, order and pay status steps;
 * showOrderInfo pairs an order with the identification of its channel.
 */
package com.torvenix.plugin.pay.ui.view;

import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.plugin.pay.http.bean.JokePayResultBean;

public interface JokePayView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    void onFilish(String msg);

    void showPayResult(JokePayResultBean payResultBean);

    void showPayChannel(JokePayChannelBean payChannelBean);

    void showOrderInfo(String identification, JokeOrderInfoBean orderInfoBean);
}
