package com.torvenix.plugin.pay.jokepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.torvenix.plugin.pay.ui.activity.JokeH5Activity;
import com.torvenix.plugin.pay.ui.activity.JokeWebActivity;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.endpoints.WebUrls;

/**
 * Pays in a web page: "joke_H5" opens JokeH5Activity with the order's pay url, "joke_Wap" opens
 * JokeWebActivity with the pay server's wap pay page and the order's query string.
 */
public class JokeWapPay implements JokePay {
    private String type;
    private String uri;

    public JokeWapPay(String type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    @Override
    public void pay(Context context, JokeOrderInfoBean orderInfoBean) {
        Intent intent;
        if ("joke_H5".equals(type)) {
            intent = new Intent(context, JokeH5Activity.class).putExtra("joke_uri", uri);
        } else {
            intent = new Intent(context, JokeWebActivity.class)
                    .putExtra("joke_uri", ServerUrls.payUrl + WebUrls.PAY_PREFIX + "index?" + uri);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
