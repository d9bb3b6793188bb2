/*
 * The top-up's channel screen: lists the pay channels for the amount typed in yuan, creates the
 * recharge order for the chosen one through BmbPayPresenter and pays it with the plugin's pay kind
 * of that channel. Back from the payment, the order's result is asked for: paid opens the result
 * screen, anything else shows the error.
 */
package com.torvenix.sdk.ui.fragment.bmbPay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.plugin.pay.http.bean.JokePayResultBean;
import com.torvenix.plugin.pay.jokepay.JokeAliPay;
import com.torvenix.plugin.pay.jokepay.JokeHeepayPay;
import com.torvenix.plugin.pay.jokepay.JokePay;
import com.torvenix.plugin.pay.jokepay.JokeQQPay;
import com.torvenix.plugin.pay.jokepay.JokeUnionPay;
import com.torvenix.plugin.pay.jokepay.JokeWapPay;
import com.torvenix.plugin.pay.jokepay.PayResult;
import com.torvenix.plugin.pay.jokepay.junfutong.JokeJFTPay;
import com.torvenix.plugin.pay.ui.view.JokePayView;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.adapter.PayChannelAdapter;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.bean.PayAisleInfoBean;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.ui.presenter.BmbPayPresenter;
import com.torvenix.sdk.ui.view.BmbPayView;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.utils.StringUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

import java.util.HashMap;
import java.util.List;

/**
 * Two replies decide how a payment ends. The Alipay callback queries at once, and other channels
 * are queried from onResume once the user comes back; either query ends in onPaySuccess or
 * showError.
 */
public class PayChannelFragment extends BaseFragment implements BmbPayView, JokePayView, AdapterView.OnItemClickListener {
    /**
     * The order the pay presenter created last; PayChannelActivity queries its result.
     */
    public static String currentOrderNo;
    /**
     * The amount in yuan as text, set by setAmount before the views are built. It must parse as a
     * float, because the order and the result screen both read it.
     */
    private String amount;
    private List<JokePayChannelBean.PayChannelBean> channels;
    private BmbPayPresenter presenter;
    private View progress;
    // set while a payment runs in another screen, so that coming back asks for its result
    private boolean paying;

    public void setAmount(String yuan) {
        amount = yuan;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getLayoutId("bm_fragment_cashflow_pay_channel");
    }

    @Override
    protected void initViews() {
        BmTopActionbar actionBar = (BmTopActionbar) rootView.findViewById(ResourceUtils.getId("bm_pay_channel_actionbar"));
        actionBar.setMiddleTitle("选择支付方式", ResourceUtils.getColorId("bm_sdk_color_black_000000"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        actionBar.getLeftBtn().setOnClickListener(this);
        ((TextView) rootView.findViewById(ResourceUtils.getId("bm_pay_channel_amount"))).setText("充值金额: " + amount + "元");
        progress = rootView.findViewById(ResourceUtils.getId("bm_pay_channel_progress"));
    }

    @Override
    protected void initPresenter() {
        presenter = new BmbPayPresenter(getActivity(), this);
        final ListView listView = (ListView) rootView.findViewById(ResourceUtils.getId("bm_pay_channel_list"));
        listView.setOnItemClickListener(this);
        // Rows appear only after a status-1 reply, so channels is filled before any item can be
        // clicked. A refused or failed load leaves the list empty and shows a toast.
        presenter.loadPayChannels(new ResponseCallback<JokePayChannelBean>() {
            @Override
            public void onSuccess(JokePayChannelBean bean) {
                if (bean.getStatus() == 1) {
                    channels = bean.getContent();
                    listView.setAdapter(new PayChannelAdapter(context, channels, true));
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the presenter stops passing order and result replies to this screen.
        presenter.detach();
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /** The chosen channel: a recharge order of the amount in hundredths, signed, then the payment. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rounding rather than truncation keeps the hundredths exact when the float product lands
        // just below a whole number; for example, 12.5 becomes 1250.
        String cents = String.valueOf(Math.round(Float.parseFloat(amount) * 100));
        long userId = UserPrefs.getUserId(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("totalAmount", cents);
        params.put("appId", String.valueOf(BMApi.getCpGameId()));
        params.put("platformId", "1");
        params.put("productName", amount + "八门币");
        params.put("packageName", BMApi.getPackage_name());
        params.put("nickName", StringUtils.decode(UserPrefs.getNickname(context, userId)));
        // The sign covers every key put before it and is added last.
        params.put("sign", SignUtils.sign(params));
        // The params go to the server to create the order. The bundle carries the same user,
        // product and amount on to the pay plugin, and the presenter adds the order's own keys to
        // it.
        Bundle bundle = new Bundle();
        bundle.putString("userId", String.valueOf(userId));
        bundle.putString("productName", amount + "八门币");
        bundle.putString("totalAmount", cents);
        // Set before the order, as a wap channel leaves for its page without showOrderInfo.
        paying = true;
        // position indexes channels, the same list given to the adapter, so the clicked row's
        // channel goes with the order.
        presenter.createOrder(bundle, params, channels.get(position), this);
    }

    /** Pays the order with the plugin's pay kind of the channel. */
    @Override
    public void showOrderInfo(String payId, JokeOrderInfoBean order) {
        JokePay payment;
        // The pay id of the chosen channel picks the plugin class. An id that matches no branch,
        // or a wap id without a pay URL, shows an error and pays nothing.
        if (payId.equals("appalipay")) {
            // Alipay answers in its callback, not by leaving this screen.
            payment = new JokeAliPay(new JokeAliPay.AliPayResult() {
                @Override
                public void aliPayResult(PayResult result) {
                    presenter.queryPayResult(currentOrderNo);
                }
            });
        } else if (payId.startsWith("apphee")) {
            // appheealipay passes 22, and any other apphee id passes 30.
            payment = new JokeHeepayPay(payId.equals("appheealipay") ? 22 : 30);
        } else if (payId.startsWith("appjt")) {
            payment = new JokeJFTPay();
        } else if (payId.equals("appunionpay")) {
            payment = new JokeUnionPay();
        } else if (payId.equals("appqqpay")) {
            payment = new JokeQQPay();
        } else if (payId.startsWith("wapappwm") && !TextUtils.isEmpty(order.getContent().getPayUrl())) {
            payment = new JokeWapPay("joke_H5", order.getContent().getPayUrl());
        } else {
            showError("无此支付通道");
            return;
        }
        // Cleared for Alipay, whose callback above queries the result, so onResume does not query
        // the same order a second time.
        paying = !payId.equals("appalipay");
        payment.pay(getActivity(), order);
    }

    @Override
    public void onResume() {
        super.onResume();
        // paying is cleared before the query, so one return from the payment screen yields one
        // query. Nothing is asked before the presenter has set currentOrderNo.
        if (paying && !TextUtils.isEmpty(currentOrderNo)) {
            paying = false;
            presenter.queryPayResult(currentOrderNo);
        }
    }

    @Override
    public void onPaySuccess() {
        // The result screen gets hundredths: amount 12.5 gives 1250.0.
        navigateToResult(100 * Float.parseFloat(amount));
    }

    @Override
    public void navigateToResult(float amount) {
        BmbPayResultFragment result = new BmbPayResultFragment();
        result.setArguments(new Bundle());
        // The arguments bundle is created first so that putFloat has somewhere to write.
        result.getArguments().putFloat("BmbAmount", amount);
        navigator.showFragment(result);
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading toggle one progress view inside the layout; the presenter's
        // order callback hides it on both success and failure.
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingDialog(String msg) {
        // The message is ignored; the inline progress view stands in for a dialog.
        showLoading();
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        // Errors and finish messages are only toasted, and the screen stays open for another
        // choice.
        showToast(msg);
    }

    @Override
    public void onFilish(String msg) {
        showToast(msg);
    }

    @Override
    public void onPayAisleLoaded(float amount, PayAisleInfoBean bean) {
    }

    @Override
    public void showPayResult(JokePayResultBean bean) {
    }

    @Override
    public void showPayChannel(JokePayChannelBean bean) {
    }
}
