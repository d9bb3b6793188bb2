/*
 * Posts the plugin's three pay requests, for the pay channels, the order info and an order's
 * result, to paths under ServerUrls.payUrl. Each call passes its form parameters and the bean
 * class for the response to ApiRequest.post, which reports to the caller's callback.
 */
package com.torvenix.plugin.pay.http.api;

import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.plugin.pay.http.bean.JokePayResultBean;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;

import java.util.HashMap;

/** The plugin's pay API on the pay server. */
public class JokeService {

    public static void getPayChannel(HashMap<String, String> params, ResponseCallback<JokePayChannelBean> callback) {
        // The path is appended directly to payUrl, so payUrl must end with a slash for the address
        // to be well formed.
        ApiRequest.post(ServerUrls.payUrl + "plugin/channels", params, JokePayChannelBean.class, callback);
    }

    public static void getOrderInfo(HashMap<String, String> params, ResponseCallback<JokeOrderInfoBean> callback) {
        ApiRequest.post(ServerUrls.payUrl + "plugin/order", params, JokeOrderInfoBean.class, callback);
    }

    public static void queryOrderResult(HashMap<String, String> params, ResponseCallback<JokePayResultBean> callback) {
        ApiRequest.post(ServerUrls.payUrl + "plugin/query", params, JokePayResultBean.class, callback);
    }
}
