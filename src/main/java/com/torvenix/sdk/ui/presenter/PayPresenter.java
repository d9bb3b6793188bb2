/*
 * Drives the payment screen: it checks whether payment is open for the game, lists usable
 * vouchers, creates recharge or SDK pay orders on the server, starts a payment channel through
 * BMApi or JokePayImpl, and confirms payment by querying the order result. Each request builds a
 * signed map, shows loading on the PayView, and reports back only while the view is attached. The
 * payPending flag links the steps: startGroupPay and startVoucherPay set it once an order exists,
 * and a result query that finds the order paid while the flag is set calls submitOrder with the
 * product parameters and then clears it. startPayOrder is a separate path whose channel outcome
 * goes straight to onPayResult without a server query.
 */
package com.torvenix.sdk.ui.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.torvenix.plugin.pay.JokePlugin;
import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.plugin.pay.jokepay.JokePayCallBack;
import com.torvenix.plugin.pay.ui.present.JokePayImpl;
import com.torvenix.plugin.pay.ui.view.JokePayView;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.CanUseCardVoucherBean;
import com.torvenix.sdk.http.bean.PayAisleInfoBean;
import com.torvenix.sdk.http.bean.PayResultBean;
import com.torvenix.sdk.http.bean.SdkPayOrderBean;
import com.torvenix.sdk.ui.activity.PayActivity;
import com.torvenix.sdk.ui.view.PayView;
import com.torvenix.sdk.ui.presenter.Presenter;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.utils.StatisticsUtils;
import com.torvenix.sdk.utils.StringUtils;

import java.util.HashMap;

public class PayPresenter implements Presenter {

    private Context context;
    private PayView view;
    /**
     * Set when a recharge order has been created and cleared after the first confirmed payment
     * triggers submitOrder, so a repeated success reply does not submit the product order twice.
     */
    private boolean payPending = false;

    public PayPresenter(Context context, PayView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {

    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * Asks whether payment is open for the game id from BMApi; status 1 passes the bean to
     * onPayAisleInfo, while any other status or a network failure shows a failure message, and
     * loading is hidden on every reply path.
     */
    public void checkPayChannelEnabled() {
        HashMap<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("id", String.valueOf(BMApi.getCpGameId()));
        params.put("sign", SignUtils.sign(params));

        if (view != null) {
            view.showLoading("查看支付通道是否开启");
            ApiRequest.getPayAisleInfo(params, new ResponseCallback<PayAisleInfoBean>() {
                @Override
                public void onSuccess(PayAisleInfoBean bean) {
                    if (view != null) {
                        view.hideLoading();
                        if (bean.getStatus() == 1) {
                            view.onPayAisleInfo(bean);
                        } else {
                            view.showFailure(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (view != null) {
                        view.hideLoading();
                        // The message passed to onFailure is ignored; a fixed network-error string
                        // resource is shown instead.
                        view.showFailure(context.getResources().getString(ResourceUtils.getStringId("networkerror")));
                    }
                }
            });
        }
    }

    /**
     * Sends the same request as checkPayChannelEnabled, but success and server-side rejection go
     * to the caller's callback, while a transport failure is shown on the view only.
     */
    public void checkPayChannel(final ResponseCallback<PayAisleInfoBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("id", String.valueOf(BMApi.getCpGameId()));
        params.put("sign", SignUtils.sign(params));

        if (view != null) {
            view.showLoading("查看支付通道是否开启");
            ApiRequest.getPayAisleInfo(params, new ResponseCallback<PayAisleInfoBean>() {
                @Override
                public void onSuccess(PayAisleInfoBean bean) {
                    // If the view is gone, the reply is dropped and the callback receives nothing.
                    if (view != null) {
                        view.hideLoading();
                        if (bean.getStatus() == 1) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (view != null) {
                        view.hideLoading();
                        view.showFailure(context.getResources().getString(ResourceUtils.getStringId("networkerror")));
                    }
                }
            });
        }
    }

    /**
     * Lists the vouchers usable for this amount. money is the amount truncated by the int cast, so
     * 9.99f is sent as "9" and 0.5f as "0".
     */
    public void loadUsableVouchers(float payMoney) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserPrefs.getUserId(context)));
        params.put("money", String.valueOf((int) payMoney));
        params.put("appId", String.valueOf(BMApi.getCpGameId()));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", SignUtils.sign(params));

        if (view != null) {
            view.showLoading("获取可使用的八门币卡券");
            ApiRequest.getUsableCardVouchers(params, new ResponseCallback<CanUseCardVoucherBean>() {
                @Override
                public void onSuccess(CanUseCardVoucherBean bean) {
                    if (view != null) {
                        view.hideLoading();
                        if (bean.status == 1) {
                            view.onUsableVouchers(bean);
                        } else {
                            view.showFailure(bean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(String errMessage) {
                    if (view != null) {
                        view.hideLoading();
                        view.showFailure(context.getResources().getString(ResourceUtils.getStringId("networkerror")));
                    }
                }
            });
        }
    }

    /**
     * params is sent as given with no signing here, so the caller supplies any signature. Both a
     * rejected order and a transport failure go to showError; most other requests here use
     * showFailure instead.
     */
    public void submitOrder(HashMap<String, String> params) {
        if (view != null) {
            ApiRequest.createSdkPayOrder(params, new ResponseCallback<SdkPayOrderBean>() {
                @Override
                public void onSuccess(SdkPayOrderBean bean) {
                    if (view != null) {
                        if (bean.status == 1) {
                            view.onPayOrderCreated(bean);
                        } else {
                            view.showError(bean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(String errMessage) {
                    if (view != null) {
                        view.showError(errMessage);
                    }
                }
            });
        }
    }

    /**
     * Copies the order number, notify URL, attach, appId and signature from the server order, plus
     * the decoded nickname as roleName, into bundle, then passes bundle and the channel string to
     * BMApi.payByChannel.
     */
    public void startChannelPay(final Bundle bundle, String pay_channel, final HashMap<String, String> productInfo, final SdkPayOrderBean bean) {
        if (view != null) {
            bundle.putString("appOrderNo", bean.content.orderNo);
            bundle.putString("notifyUrl", bean.content.notifyUrl);
            // attach goes through String.valueOf, so a null value is put as the text "null".
            bundle.putString("attach", String.valueOf(bean.content.attach));
            bundle.putString("roleName", StringUtils.decode(UserPrefs.getNickname(context, UserPrefs.getUserId(context))));
            bundle.putString("appId", bean.content.appId);
            bundle.putString("signature", bean.content.signature);
            BMApi.payByChannel(context, pay_channel, bundle, new JokePayCallBack() {
                @Override
                public void onPaySucc(String orderNo) {
                    // Success and failure are both checked with the server, so a channel-reported
                    // failure can still end in submitOrder if the server marks the order paid;
                    // only a cancel reports -2 straight to the view.
                    queryPayResultForSdk(orderNo, productInfo);
                }

                @Override
                public void onPayFailure(int code, String errorMsg, String orderNo) {
                    queryPayResultForSdk(orderNo, productInfo);
                }

                @Override
                public void onPayCancel(String orderNo) {
                    if (view != null) {
                        view.onPayResult(false, -2, "取消支付", orderNo);
                    }
                }
            });
        }
    }

    /**
     * 查询充值结果
     */
    public void queryPayResult(final String orderNo, final HashMap<String, String> productInfo) {
        // When the server answers with status 1 and payStatus 1 while a view is attached and
        // payPending is set, the stored product parameters are submitted. A paid order with
        // payPending false, or any other payStatus, shows a payment-failed message; a null bean or
        // another status shows a server error; and a transport failure reports onPayResult with
        // code -1.
        ApiRequest.getInstance().queryPayResult(orderNo, new ResponseCallback<PayResultBean>() {
            @Override
            public void onSuccess(PayResultBean bean) {
                if (bean != null && bean.getStatus() == 1) {
                    if (bean.getContent().getPayStatus() == 1 && view != null && payPending) {// 支付成功，在支付界面直接请求支付下单接口
                        submitOrder(productInfo);
                        // Cleared after submitOrder, so a second success reply for the same order
                        // falls through to the failure message instead of submitting again.
                        payPending = false;
                    } else if (view != null) {
                        view.showError("支付失败");
                    }
                } else {
                    if (view != null) {
                        view.showError("服务器异常");
                    }
                }
            }

            @Override
            public void onFailure(String errMessage) {
                if (view != null) {
                    view.onPayResult(false, -1, "服务器异常", orderNo);
                }
            }
        });
    }

    /**
     * 渠道支付后查询充值结果，失败时通知支付插件
     * @param orderNo 订单号
     * @param productInfo 下单参数
     */
    private void queryPayResultForSdk(final String orderNo, final HashMap<String, String> productInfo) {
        // Unlike queryPayResult, outcomes other than a paid order go to JokePlugin.onPayFailure
        // (code 0 for unpaid, -1 for a server error) rather than to the view, and a paid order
        // found while payPending is false or the view is detached does nothing.
        ApiRequest.getInstance().queryPayResult(orderNo, new ResponseCallback<PayResultBean>() {
            @Override
            public void onSuccess(PayResultBean bean) {
                if (bean != null && bean.getStatus() == 1) {
                    if (bean.getContent().getPayStatus() == 1) {// 支付成功，在支付界面直接请求支付下单接口
                        if (view != null && payPending) {
                            submitOrder(productInfo);
                            payPending = false;
                        }
                    } else {
                        JokePlugin.onPayFailure(0, "支付失败");
                    }
                } else {
                    JokePlugin.onPayFailure(-1, "服务器异常");
                }
            }

            @Override
            public void onFailure(String errMessage) {
                if (view != null) {
                    view.onPayResult(false, -1, "服务器异常", orderNo);
                }
            }
        });

    }

    /**
     * Creates a recharge order from the bundle's totalAmount and the productName and roleName in
     * productInfo. On success it sets payPending, records the order number in PayActivity.orderNo,
     * fills bundle with the order fields, and hands a flat copy of bundle to
     * JokePayImpl.selH5OrAppByCF together with the chosen channel. statisticsNo is taken from
     * payContext, not from this presenter's context.
     */
    public void startGroupPay(final Bundle bundle, final HashMap<String, String> productInfo, final JokePayChannelBean.PayChannelBean channel, final JokePayView payView, final Context payContext) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserPrefs.getUserId(context)));
        params.put("totalAmount", bundle.getString("totalAmount"));
        params.put("appId", String.valueOf(BMApi.getCpGameId()));
        params.put("statisticsNo", StatisticsUtils.getStatisticsNo(payContext));
        Log.i("janus_test","bmGroupPayNew: "+ StatisticsUtils.getStatisticsNo(payContext));
        // platformId is always "1" in both recharge requests.
        params.put("platformId", "1");
        params.put("productName", productInfo.get("productName"));
        params.put("roleName", productInfo.get("roleName"));
        params.put("packageName", BMApi.getPackage_name());
        params.put("nickName", StringUtils.decode(UserPrefs.getNickname(context, UserPrefs.getUserId(context))));
        // Signed last, so every entry above is passed to SignUtils.
        params.put("sign", SignUtils.sign(params));

        if (view != null) {
            view.showLoading("开始充值八门币-向服务器下单");
            ApiRequest.createRechargeOrder(params, new ResponseCallback<SdkPayOrderBean>() {
                @Override
                public void onSuccess(SdkPayOrderBean bean) {
                    if (view != null) {
                        view.hideLoading();
                        if (bean != null && bean.status == 1) {
                            // Set before the channel starts, so that a later result query that
                            // finds the order paid can submit productInfo.
                            payPending = true;
                            // The order number is also kept in a static field on PayActivity,
                            // shared by every PayActivity instance.
                            PayActivity.orderNo = bean.content.orderNo;
                            bundle.putString("appOrderNo", bean.content.orderNo);
                            bundle.putString("notifyUrl", bean.content.notifyUrl);
                            bundle.putString("attach", String.valueOf(bean.content.attach));
                            bundle.putString("roleName", StringUtils.decode(UserPrefs.getNickname(context, UserPrefs.getUserId(context))));
                            bundle.putString("appId", bean.content.appId);
                            bundle.putString("signature", bean.content.signature);
                            HashMap<String, String> hashMap = new HashMap<>();
                            // Every bundle key is copied through getString; a key whose value is
                            // not a String gives null in the map.
                            for (String key : bundle.keySet()) {
                                hashMap.put(key, bundle.getString(key));
                            }
                            // This map carries the host context's package name, while the order
                            // request above used BMApi.getPackage_name().
                            hashMap.put("packageName", context.getPackageName());
                            JokePayImpl.selH5OrAppByCF(channel, hashMap, payView, payContext);
                        } else {
                            view.showFailure(bean == null ? "服务器异常" : bean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(String errMessage) {
                    if (view != null) {
                        view.hideLoading();
                        view.showFailure(errMessage);
                    }
                }
            });
        }
    }

    /**
     * Creates the same recharge order as startGroupPay, but takes statisticsNo from this
     * presenter's context. After the order exists it fetches the channel list, serialises it to
     * JSON with Gson, and passes that string to startChannelPay as the channel argument.
     */
    public void startVoucherPay(final Bundle bundle, final HashMap<String, String> productInfo) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserPrefs.getUserId(context)));
        params.put("totalAmount", bundle.getString("totalAmount"));
        params.put("appId", String.valueOf(BMApi.getCpGameId()));
        params.put("statisticsNo", StatisticsUtils.getStatisticsNo(context));
        params.put("platformId", "1");
        params.put("productName", productInfo.get("productName"));
        params.put("roleName", productInfo.get("roleName"));
        params.put("packageName", BMApi.getPackage_name());
        params.put("nickName", StringUtils.decode(UserPrefs.getNickname(context, UserPrefs.getUserId(context))));
        params.put("sign", SignUtils.sign(params));

        if (view != null) {
            view.showLoading("开始充值八门币-向服务器下单");
            ApiRequest.createRechargeOrder(params, new ResponseCallback<SdkPayOrderBean>() {
                @Override
                public void onSuccess(final SdkPayOrderBean bean) {
                    if (view != null) {
                        view.hideLoading();
                        if (bean != null && bean.status == 1) {
                            // Loading is shown again with empty text to cover the channel fetch
                            // that follows.
                            view.showLoading("");
                            fetchPayChannel(new ResponseCallback<JokePayChannelBean>() {
                                @Override
                                public void onSuccess(JokePayChannelBean channelBean) {
                                    if (view != null) {
                                        view.hideLoading();
                                        // Set before startChannelPay, so that the result query run
                                        // from its callback can submit productInfo.
                                        payPending = true;
                                        startChannelPay(bundle, new Gson().toJson(channelBean), productInfo, bean);
                                    }
                                }

                                @Override
                                public void onFailure(String errMessage) {
                                    if (view != null) {
                                        view.hideLoading();
                                        view.showError(errMessage);
                                    }
                                }
                            });
                        } else {
                            view.showFailure(bean == null ? "服务器异常" : bean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(String errMessage) {
                    if (view != null) {
                        view.hideLoading();
                        view.showFailure(errMessage);
                    }
                }
            });
        }
    }

    /**
     * Creates an SDK pay order from params, copies its fields into bundle, fetches the channel
     * list and pays through payChannel. This path never reads or sets payPending, so no product
     * order is submitted afterwards.
     */
    public void startPayOrder(HashMap<String, String> params, final Bundle bundle) {
        if (view != null) {
            view.showLoading("");
            ApiRequest.createSdkPayOrder(params, new ResponseCallback<SdkPayOrderBean>() {
                @Override
                public void onSuccess(SdkPayOrderBean bean) {
                    if (view != null) {
                        view.hideLoading();
                        if (bean.status == 1) {
                            // With status 1 but null content, loading has already been hidden and
                            // no channel is started.
                            if (bean.content != null) {
                                bundle.putString("appOrderNo", bean.content.orderNo);
                                bundle.putString("notifyUrl", bean.content.notifyUrl);
                                bundle.putString("roleName", StringUtils.decode(UserPrefs.getNickname(context, UserPrefs.getUserId(context))));
                                bundle.putString("signature", bean.content.signature);
                                // attach is put as it is here, whereas startChannelPay wraps it in
                                // String.valueOf.
                                bundle.putString("attach", bean.content.attach);
                                bundle.putString("appId", bean.content.appId);
                                view.showLoading("");
                                fetchPayChannel(new ResponseCallback<JokePayChannelBean>() {
                                    @Override
                                    public void onSuccess(JokePayChannelBean channelBean) {
                                        if (view != null) {
                                            view.hideLoading();
                                            payChannel(new Gson().toJson(channelBean), bundle);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errMessage) {
                                        if (view != null) {
                                            view.hideLoading();
                                            view.showError(errMessage);
                                        }
                                    }
                                });
                            }
                        } else {
                            view.showFailure(bean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(String errMessage) {
                    if (view != null) {
                        view.hideLoading();
                        view.showFailure(errMessage);
                    }
                }
            });
        }
    }

    /**
     * Forwards the channel's own outcome to the view: success as code 0, failure with the
     * channel's code and message, and cancel as -2, each with the order number.
     */
    private void payChannel(String pay_channel, Bundle bundle) {
        if (view != null) {
            BMApi.payByChannel(context, pay_channel, bundle, new JokePayCallBack() {
                @Override
                public void onPaySucc(String orderNo) {
                    if (view != null) {
                        view.onPayResult(true, 0, "支付成功", orderNo);
                    }
                }

                @Override
                public void onPayFailure(int code, String errorMsg, String orderNo) {
                    if (view != null) {
                        view.onPayResult(false, code, errorMsg, orderNo);
                    }
                }

                @Override
                public void onPayCancel(String orderNo) {
                    if (view != null) {
                        view.onPayResult(false, -2, "取消支付", orderNo);
                    }
                }

            });
        }
    }

    /**
     * 获取支付渠道
     */
    public void fetchPayChannel(final ResponseCallback<JokePayChannelBean> callback) {
        if (view != null) {
            ApiRequest.getPayChannels(String.valueOf(BMApi.getCpGameId()), callback);
        }
    }
}
