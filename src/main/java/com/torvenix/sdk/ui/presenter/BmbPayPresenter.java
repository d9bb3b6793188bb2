/*
 * Drives PayChannelActivity and BmbPayFragment: pay aisle, channels, the recharge or combination
 * order handed to the pay plugin, and the result query. Replies reach the view only while attached.
 */
package com.torvenix.sdk.ui.presenter;

import android.content.Context;
import android.os.Bundle;

import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.plugin.pay.ui.present.JokePayImpl;
import com.torvenix.plugin.pay.ui.view.JokePayView;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.PayAisleInfoBean;
import com.torvenix.sdk.http.bean.PayResultBean;
import com.torvenix.sdk.http.bean.SdkPayOrderBean;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.fragment.bmbPay.PayChannelFragment;
import com.torvenix.sdk.ui.view.BmbPayView;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.utils.StringUtils;

import java.util.HashMap;

/**
 * Each server reply first checks that a view is still attached. The exception is loadPayChannels,
 * which hands the caller's callback to the request as it is.
 */
public class BmbPayPresenter {

    private Context context;
    private BmbPayView view;

    public BmbPayPresenter(Context context, BmbPayView view) {
        this.context = context;
        this.view = view;
    }

    public void detach() {
        // Called from PayChannelFragment.onDestroyView; after this, each callback that checks the
        // view drops its reply.
        view = null;
    }

    /**
     * Asks whether payment is open for the game; amount (hundredths) is handed back with the reply.
     */
    public void loadPayAisle(final float amount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("id", String.valueOf(BMApi.getCpGameId()));
        // The sign covers the time and the game id and is added last.
        params.put("sign", SignUtils.sign(params));
        // This runs before the request and uses view directly, so loadPayAisle must be called
        // while a view is attached.
        view.showLoading("查看支付通道是否开启");
        ApiRequest.getPayAisleInfo(params, new ResponseCallback<PayAisleInfoBean>() {
            @Override
            public void onSuccess(PayAisleInfoBean bean) {
                if (view != null) {
                    view.hideLoading();
                    if (bean.getStatus() == 1) {
                        // amount is passed back unchanged, so the view knows which amount this
                        // reply was for.
                        view.onPayAisleLoaded(amount, bean);
                    } else {
                        view.showError(bean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.hideLoading();
                    // A failed request is reported through showNetworkError, and a refusal through
                    // showError.
                    view.showNetworkError(msg);
                }
            }
        });
    }

    public void loadPayChannels(ResponseCallback<JokePayChannelBean> callback) {
        // The game id is sent as text; the reply goes straight to the caller's callback.
        ApiRequest.getPayChannels(String.valueOf(BMApi.getCpGameId()), callback);
    }

    /**
     * The plain flow: a recharge order.
     */
    public void createOrder(Bundle bundle, HashMap<String, String> params, JokePayChannelBean.PayChannelBean channel, JokePayView payView) {
        view.showLoadingDialog("");
        // Both order kinds share the payOrder callback; only the request differs.
        ApiRequest.createRechargeOrder(params, payOrder(bundle, channel, payView));
    }

    /**
     * Balance, card and cash together: an SDK pay order for the game's product.
     */
    public void createCombinationOrder(Bundle bundle, HashMap<String, String> params, JokePayChannelBean.PayChannelBean channel, JokePayView payView) {
        view.showLoadingDialog("");
        ApiRequest.createSdkPayOrder(params, payOrder(bundle, channel, payView));
    }

    private ResponseCallback<SdkPayOrderBean> payOrder(final Bundle bundle, final JokePayChannelBean.PayChannelBean channel, final JokePayView payView) {
        return new ResponseCallback<SdkPayOrderBean>() {
            @Override
            public void onSuccess(SdkPayOrderBean bean) {
                if (view == null) {
                    return;
                }
                // Loading is hidden on every attached reply before the outcome is checked.
                view.hideLoading();
                // A reply needs status 1 and a content body; otherwise its message is shown and
                // nothing is paid.
                if (bean.status != 1 || bean.content == null) {
                    view.showError(bean.msg);
                    return;
                }
                // The order number is stored in the shared static before payment starts, so
                // PayChannelFragment can query it from onResume or from the Alipay callback.
                PayChannelFragment.currentOrderNo = bean.content.orderNo;
                bundle.putString("appOrderNo", bean.content.orderNo);
                bundle.putString("notifyUrl", bean.content.notifyUrl);
                bundle.putString("attach", String.valueOf(bean.content.attach));
                bundle.putString("roleName", StringUtils.decode(UserPrefs.getNickname(context, UserPrefs.getUserId(context))));
                bundle.putString("appId", bean.content.appId);
                bundle.putString("signature", bean.content.signature);
                HashMap<String, String> map = new HashMap<>();
                // Copies the bundle, which holds the caller's keys plus the order fields above,
                // into a string map. Each value must have been put as a String, since each is read
                // with getString.
                for (String key : bundle.keySet()) {
                    map.put(key, bundle.getString(key));
                }
                // packageName comes from the context's app, not from the bundle.
                map.put("packageName", context.getPackageName());
                // The channel, the map and payView are handed together to
                // JokePayImpl.selH5OrAppByCF.
                JokePayImpl.selH5OrAppByCF(channel, map, payView, context);
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.hideLoading();
                    view.showError(msg);
                }
            }
        };
    }

    /**
     * The combination flow's query, sent with the keys of the order it describes.
     */
    public void queryBmbPayResult(String orderNo, HashMap<String, String> params) {
        // orderNo is added to the caller's map, which is then sent as the query.
        params.put("orderNo", orderNo);
        ApiRequest.queryBmbPayResult(params, payResult());
    }

    public void queryPayResult(String orderNo) {
        // The plain flow queries by order number alone.
        ApiRequest.queryPayResult(orderNo, payResult());
    }

    /**
     * Paid gives onPaySuccess; unpaid, a refusal or a failed request gives showError.
     */
    private ResponseCallback<PayResultBean> payResult() {
        return new ResponseCallback<PayResultBean>() {
            @Override
            public void onSuccess(PayResultBean bean) {
                if (view == null) {
                    return;
                }
                // Status 1 only means the query succeeded; the payment counts as paid only when
                // payStatus is also 1.
                if (bean.getStatus() != 1) {
                    view.showError(bean.getMsg());
                } else if (bean.getContent().getPayStatus() == 1) {
                    view.onPaySuccess();
                } else {
                    view.showError("支付失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        };
    }
}
