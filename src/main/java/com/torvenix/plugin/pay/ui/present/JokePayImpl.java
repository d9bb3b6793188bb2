/*
 * Connects the pay screen (JokePayView) to the backend calls in JokeService. getPayChannel fetches
 * the channels for an appId. After a channel is chosen, selH5OrApp either requests a server order
 * ("app" and "wap-app" types) and passes it to showOrderInfo, or builds a query string and starts
 * a wap payment directly. queryPayResult later asks for the outcome. Each request is signed by
 * adding a "sign" entry computed over the map at that moment. The chosen identification and the
 * returned order number are kept in JokePlugin's static fields. The ...ByCF methods repeat the
 * same flow statically, taking the view and context as arguments.
 */
package com.torvenix.plugin.pay.ui.present;

import android.content.Context;

import com.torvenix.plugin.pay.JokePlugin;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.plugin.pay.http.api.JokeService;
import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.plugin.pay.http.bean.JokePayResultBean;
import com.torvenix.plugin.pay.jokepay.JokePay;
import com.torvenix.plugin.pay.jokepay.JokeWapPay;
import com.torvenix.plugin.pay.ui.view.JokePayView;
import com.torvenix.sdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class JokePayImpl {

    private Context mContext;
    /**
     * May be null; every request method checks it first and skips the network call entirely when
     * it is null.
     */
    private JokePayView jokePayView;

    public JokePayImpl(Context mContext, JokePayView jokePayView) {
        this.mContext = mContext;
        this.jokePayView = jokePayView;
    }

    public void getPayChannel(String appId) {
        if (null != jokePayView) {
            jokePayView.showLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("appId", appId);
            // Computed before "sign" is put, so for this call the signature covers only appId.
            params.put("sign", SignUtils.sign(params));
            JokeService.getPayChannel(params, new ResponseCallback<JokePayChannelBean>() {
                @Override
                public void onSuccess(JokePayChannelBean payChannelBean) {
                    if (null != jokePayView) {
                        jokePayView.hideLoading();
                        // Status 1 means success; any other status sends the server's message to
                        // onFilish, as a transport failure does.
                        if (payChannelBean.getStatus() == 1) {
                            jokePayView.showPayChannel(payChannelBean);
                        } else {
                            jokePayView.onFilish(payChannelBean.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (null != jokePayView) {
                        jokePayView.hideLoading();
                        jokePayView.onFilish(message);
                    }
                }
            });
        }
    }

    /**
     * Static twin of selH5OrApp with the same branching; it fills the caller's params map in
     * place. A type matching no case does nothing beyond recording the identification.
     */
    public static void selH5OrAppByCF(JokePayChannelBean.PayChannelBean bean, HashMap<String, String> params, JokePayView jokePayView, Context mContext) {
        // Set before the switch, so the identification is recorded even for a type that matches no
        // case.
        JokePlugin.Identification = bean.getIdentification();
        switch (bean.getType()) {
            case "app":
            case "wap-app":{
                // These keys go into the caller's map before getOrderInfoByCF signs it, so the
                // signature covers them too.
                params.put("channelId", String.valueOf(bean.getId()));
                params.put("identification", bean.getIdentification());
                params.put("platformId", "1");
                params.put("returnUrl",  "http://www.pay-assistant.example/");
                getOrderInfoByCF(params, bean.getIdentification(), jokePayView);
            }
            break;
            case "wap": {
                try {
                    // appOrderNo, productName, signature, roleName and notifyUrl (plus the optional
                    // keys below) are URL-encoded; for example "Gold Pack" becomes "Gold+Pack". Other
                    // values are inserted raw. URLEncoder.encode throws NullPointerException if any
                    // of those five keys is missing.
                    String wapUri = "appId=" + params.get("appId")
                            + "&userId=" + params.get("userId")
                            + "&appOrderNo=" + URLEncoder.encode(params.get("appOrderNo"), "utf-8")
                            + "&totalAmount=" + params.get("totalAmount")
                            + "&productName=" + URLEncoder.encode(params.get("productName"), "utf-8")
                            + "&packageName=" + mContext.getPackageName()
                            + "&signature=" + URLEncoder.encode(params.get("signature"), "utf-8")
                            + "&roleName=" + URLEncoder.encode(params.get("roleName"), "utf-8")
                            + "&notifyUrl=" + URLEncoder.encode(params.get("notifyUrl"), "utf-8")
                            + "&channelId=" + String.valueOf(bean.getId())
                            + "&identification=" + bean.getIdentification()
                            + "&platformId=1";
                    // The optional keys are appended only when present, so absent ones never
                    // appear as empty parameters.
                    if (params.get("statisticsNo") != null) {
                        wapUri += "&statisticsNo=" + URLEncoder.encode(params.get("statisticsNo"), "utf-8");
                    }
                    if (params.get("attach") != null) {
                        wapUri += "&attach=" + URLEncoder.encode(params.get("attach"), "utf-8");
                    }
                    JokeWapPay jokePay = new JokeWapPay("joke_Wap", wapUri);
                    // The wap path never touches jokePayView, so no loading indicator is shown and
                    // no result comes back here.
                    jokePay.pay(mContext, null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Static counterpart of getOrderInfo; its callbacks use the jokePayView argument captured at
     * call time.
     */
    public static void getOrderInfoByCF(HashMap<String, String> params, String identification, JokePayView jokePayView) {
        if (null != jokePayView) {
            jokePayView.showLoading();
            params.put("sign", SignUtils.sign(params));
            JokeService.getOrderInfo(params, new ResponseCallback<JokeOrderInfoBean>() {
                @Override
                public void onSuccess(JokeOrderInfoBean jokeOrderInfoBean) {
                    jokePayView.hideLoading();
                    if (jokeOrderInfoBean.getStatus() == 1) {
                        // On success, the server order number is stored statically before the view
                        // is told. This assumes getContent() is non-null whenever status is 1.
                        JokePlugin.JokeOrderNo = jokeOrderInfoBean.getContent().getOrderNo();
                        jokePayView.showOrderInfo(identification, jokeOrderInfoBean);
                    } else {
                        jokePayView.showError(jokeOrderInfoBean.getMsg());
                    }
                }

                @Override
                public void onFailure(String message) {
                    jokePayView.hideLoading();
                    jokePayView.showError(message);
                }
            });
        }
    }

    /**
     * Same flow as selH5OrAppByCF, but it uses this presenter's view and context and calls the
     * instance getOrderInfo.
     */
    public void selH5OrApp(JokePayChannelBean.PayChannelBean bean, HashMap<String, String> params) {
        JokePlugin.Identification = bean.getIdentification();
        switch (bean.getType()) {
            case "app":
            case "wap-app":{
                params.put("channelId", String.valueOf(bean.getId()));
                params.put("identification", bean.getIdentification());
                params.put("platformId", "1");
                params.put("returnUrl", "http://www.pay-assistant.example/");
                getOrderInfo(params, bean.getIdentification());
            }
            break;
            case "wap": {
                try {
                    String wapUri = "appId=" + params.get("appId")
                            + "&userId=" + params.get("userId")
                            + "&appOrderNo=" + URLEncoder.encode(params.get("appOrderNo"), "utf-8")
                            + "&totalAmount=" + params.get("totalAmount")
                            + "&productName=" + URLEncoder.encode(params.get("productName"), "utf-8")
                            + "&packageName=" + mContext.getPackageName()
                            + "&signature=" + URLEncoder.encode(params.get("signature"), "utf-8")
                            + "&roleName=" + URLEncoder.encode(params.get("roleName"), "utf-8")
                            + "&notifyUrl=" + URLEncoder.encode(params.get("notifyUrl"), "utf-8")
                            + "&channelId=" + String.valueOf(bean.getId())
                            + "&identification=" + bean.getIdentification()
                            + "&platformId=1";
                    if (params.get("statisticsNo") != null) {
                        wapUri += "&statisticsNo=" + URLEncoder.encode(params.get("statisticsNo"), "utf-8");
                    }
                    if (params.get("attach") != null) {
                        wapUri += "&attach=" + URLEncoder.encode(params.get("attach"), "utf-8");
                    }
                    JokePay jokePay = new JokeWapPay("joke_Wap", wapUri);
                    jokePay.pay(mContext, null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    public void getOrderInfo(HashMap<String, String> params, String identification) {
        if (null != jokePayView) {
            jokePayView.showLoading();
            // Signed after selH5OrApp added channelId, identification, platformId and returnUrl,
            // so the signature covers them along with the caller's keys.
            params.put("sign", SignUtils.sign(params));
            JokeService.getOrderInfo(params, new ResponseCallback<JokeOrderInfoBean>() {
                @Override
                public void onSuccess(JokeOrderInfoBean jokeOrderInfoBean) {
                    jokePayView.hideLoading();
                    if (jokeOrderInfoBean.getStatus() == 1) {
                        JokePlugin.JokeOrderNo = jokeOrderInfoBean.getContent().getOrderNo();
                        jokePayView.showOrderInfo(identification, jokeOrderInfoBean);
                    } else {
                        jokePayView.showError(jokeOrderInfoBean.getMsg());
                    }
                }

                @Override
                public void onFailure(String message) {
                    jokePayView.hideLoading();
                    jokePayView.showError(message);
                }
            });
        }
    }

    /**
     * Unlike the other requests, this shows no loading indicator. A transport failure reaches the
     * view as showPayResult(null), so the view must treat null as an unknown result.
     */
    public void queryPayResult(String orderNo, String identification) {
        if (null != jokePayView) {
            HashMap<String, String> params = new HashMap<>();
            params.put("orderNo", orderNo);
            params.put("identification", identification);
            // The signature covers exactly orderNo and identification.
            params.put("sign", SignUtils.sign(params));
            JokeService.queryOrderResult(params, new ResponseCallback<JokePayResultBean>() {
                @Override
                public void onSuccess(JokePayResultBean payResultBean) {
                    if (null != jokePayView) {
                        jokePayView.showPayResult(payResultBean);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (null != jokePayView) {
                        jokePayView.showPayResult(null);
                    }
                }
            });
        }
    }
}
