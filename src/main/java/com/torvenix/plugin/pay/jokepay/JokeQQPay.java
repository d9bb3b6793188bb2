/*
 * Builds a QQ wallet PayApi from the order, with the plugin's order number as serial number, the
 * server's order string as token and a callback scheme of "qwallet" plus the app id, then runs it
 * through the OpenApiFactory instance for that same app id.
 */
package com.torvenix.plugin.pay.jokepay;

import android.content.Context;

import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;

/** Pays through the QQ wallet, which answers JokePayActivity through its qwallet scheme. */
public class JokeQQPay implements JokePay {
    final String APP_ID = "YOUR_QQ_APP_ID";

    @Override
    public void pay(Context context, JokeOrderInfoBean orderInfoBean) {
        PayApi api = new PayApi();
        api.appId = APP_ID;
        api.serialNumber = orderInfoBean.getContent().getOrderNo();
        api.tokenId = orderInfoBean.getContent().getOrderInfo();
        api.callbackScheme = "qwallet" + APP_ID;
        OpenApiFactory.getInstance(context, APP_ID).execApi(api);
    }
}
