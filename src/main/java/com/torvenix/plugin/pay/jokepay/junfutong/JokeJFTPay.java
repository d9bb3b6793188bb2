/*
 * Pays through the PayUtil SDK. The server's order string, a key=value&key=value list, is parsed
 * into a TokenParam. Its app id, key and vector build a PayUtil bound to the calling Activity, and
 * its product code selects the method that pay() charges. The class is also passed as the SDK's
 * callback.
 */
package com.torvenix.plugin.pay.jokepay.junfutong;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.torvenix.plugin.pay.jokepay.JokePay;

import java.util.HashMap;
import java.util.Map;

import sdk.pay.PayUtil;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.TokenParam;

public class JokeJFTPay implements JokePay, PayUtilCallBack {
    private PayUtil mPayUtil;
    final String APP_ID ="YOUR_JFT_APP_ID";
    @Override
    public void pay(Context mContext, JokeOrderInfoBean orderInfoBean) {
        TokenParam mTokenParam = parseTokenParam(orderInfoBean.getContent().getOrderInfo());
        if (mTokenParam == null) {
            return;
        }
        // The Context must be an Activity, because it is cast here for PayUtil.
        mPayUtil = new PayUtil((Activity) mContext,
                mTokenParam.getP1_appid(),
                mTokenParam.getKey(),
                mTokenParam.getVector(),
                this,
                true);
        mPayUtil.getPayTypeModels();
        mPayUtil.pay(mTokenParam.getP7_productCode(), mTokenParam);
    }

    @Override
    public void onPayException(String msg) {

    }

    // 将 key=value&key=value 形式的订单信息转换为 TokenParam
    private TokenParam parseTokenParam(String body) {
        Map<String, String> map = new HashMap<>();
        TokenParam mTokenParam = null;
        if (TextUtils.isEmpty(body)) {

        } else {
            // A pair with no '=', such as "a", is stored with an empty value. For "a=b=c" the
            // split gives three parts and only "b" is kept.
            String[] pairs = body.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 1) {
                    map.put(keyValue[0], "");
                } else {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
            Gson mGson = new Gson();
            // Round-tripping the map through JSON lets Gson fill the TokenParam fields whose names
            // match the keys; Gson ignores keys that match no field.
            mTokenParam = mGson.fromJson(mGson.toJson(map), TokenParam.class);
        }
        return mTokenParam;
    }


}
