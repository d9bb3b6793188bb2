/*
 * The game's purchase screen (amounts in hundredths): cards, the balance row and the pay channels;
 * every outcome ends in onPayResult, which tells callBack once and closes.
 */
package com.torvenix.sdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvenix.plugin.pay.JokePlugin;
import com.torvenix.plugin.pay.http.bean.JokeOrderInfoBean;
import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.plugin.pay.http.bean.JokePayResultBean;
import com.torvenix.plugin.pay.jokepay.JokeAliPay;
import com.torvenix.plugin.pay.jokepay.JokeHeepayPay;
import com.torvenix.plugin.pay.jokepay.JokePay;
import com.torvenix.plugin.pay.jokepay.JokePayCallBack;
import com.torvenix.plugin.pay.jokepay.JokeQQPay;
import com.torvenix.plugin.pay.jokepay.JokeUnionPay;
import com.torvenix.plugin.pay.jokepay.JokeWapPay;
import com.torvenix.plugin.pay.jokepay.PayResult;
import com.torvenix.plugin.pay.jokepay.junfutong.JokeJFTPay;
import com.torvenix.plugin.pay.ui.view.JokePayView;
import com.torvenix.plugin.pay.utils.LightProgressDialog;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.adapter.PayChannelAdapter;
import com.torvenix.sdk.adapter.cashflow.CardSwitchAdapter;
import com.torvenix.sdk.event.LogoutEvent;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.CanUseCardVoucherBean;
import com.torvenix.sdk.http.bean.PayAisleInfoBean;
import com.torvenix.sdk.http.bean.PayResultBean;
import com.torvenix.sdk.http.bean.SdkPayOrderBean;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.fragment.bmbPay.PayChannelFragment;
import com.torvenix.sdk.ui.presenter.PayPresenter;
import com.torvenix.sdk.ui.view.PayView;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves both the SDK presenter's view callbacks and the pay plugin's order callbacks. orderNo and
 * callBack are static, so they are shared with code outside this screen; everything else is
 * per-screen state.
 */
public class PayActivity extends Activity implements PayView, JokePayView {

    /**
     * Read when the screen resumes, on cancel and on errors to name the order in the result; this
     * class never assigns it.
     */
    public static String orderNo;
    /**
     * Set by the pay adapter before it opens this screen; told the outcome once.
     */
    public static JokePayCallBack callBack;

    private PayPresenter presenter;
    private AlertDialog loadingDialog;
    private TextView messageView;
    private ListView cardList;
    private ListView channelList;
    private CardSwitchAdapter cardAdapter;
    private List<JokePayChannelBean.PayChannelBean> channels;
    private HashMap<String, String> productInfo;
    private String gameOrderNo;
    private String productName;
    private long amount;
    private long balance;
    /**
     * Set when an outside channel starts, so the next onResume knows to ask the server for the
     * result.
     */
    private boolean paying;
    // set while the combination screen is open, whose order then ends this purchase
    private boolean combining;
    /**
     * The first onResume is the launch itself, so only counts above one mean a return from another
     * app.
     */
    private int resumeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId("bm_activity_pay"));
        gameOrderNo = getIntent().getStringExtra("gameOrderNo");
        productName = getIntent().getStringExtra("productName");
        // The amount is in hundredths: "648" is shown as 6.48.
        amount = Long.parseLong(getIntent().getStringExtra("totalAmount"));
        ((TextView) view("bm_pay_product")).setText(productName);
        ((TextView) view("bm_pay_amount")).setText(String.valueOf(amount / 100.0));
        messageView = (TextView) view("bm_pay_message");
        cardList = (ListView) view("bm_pay_cards");
        channelList = (ListView) view("bm_pay_channels");
        // One dialog, built once, which showLoading and hideLoading toggle.
        loadingDialog = LightProgressDialog.create(this, "载入中，请稍候...");
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter keeps the checked state; selectedCard reads it back when an order is
                // built.
                cardAdapter.selectCard(position);
            }
        });
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions map directly onto channels, whose index 0 is the balance entry added
                // in onUsableVouchers.
                payWith(channels.get(position));
            }
        });
        view("bm_pay_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, so it reports a cancel like the system back
                // key.
                onBackPressed();
            }
        });
        view("bm_pay_voucher").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card pay's server check reports through the plugin once the plugin's callback is spent.
                JokePlugin.checkCallBack = new JokePayCallBack() {
                    @Override
                    public void onPaySucc(String orderNo) {
                        // Code 0 and the two codes below match what onPayResult turns into
                        // success, failure or, for -2, cancel.
                        onPayResult(true, 0, "支付成功", orderNo);
                    }

                    @Override
                    public void onPayFailure(int code, String msg, String orderNo) {
                        onPayResult(false, code, msg, orderNo);
                    }

                    @Override
                    public void onPayCancel(String orderNo) {
                        onPayResult(false, -2, "取消支付", orderNo);
                    }
                };
                // The callback is set before the pay starts, so the server check cannot report
                // before it is in place.
                presenter.startVoucherPay(payBundle(), orderParams());
            }
        });
        view("bm_pay_order").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the order and bundle afresh, so the card chosen at the moment of the tap
                // is used.
                presenter.startPayOrder(orderParams(), payBundle());
            }
        });
        // Registers before the presenter starts, so no event posted during loading is missed.
        EventBus.getDefault().register(this);
        presenter = new PayPresenter(this, this);
        presenter.init();
        // Loading runs in steps: the channel check reaches onPayAisleInfo, which loads the usable
        // cards; onUsableVouchers then fetches the channel list.
        presenter.checkPayChannelEnabled();
    }

    private View view(String name) {
        return findViewById(ResourceUtils.getId(name));
    }

    private CanUseCardVoucherBean.ContentBean.BmbCardBean selectedCard() {
        // Returns null while the cards have not loaded yet, or when no card is checked.
        for (int i = 0; cardAdapter != null && i < cardAdapter.getCount(); i++) {
            if (cardAdapter.getCard(i).isChecked()) {
                return cardAdapter.getCard(i);
            }
        }
        return null;
    }

    /**
     * The signed SDK order of the game's product; sent after payment as the product order.
     */
    private HashMap<String, String> orderParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserPrefs.getUserId(this)));
        params.put("appId", String.valueOf(BMApi.getCpGameId()));
        params.put("gameOrderNo", gameOrderNo);
        params.put("productName", productName);
        params.put("roleName", getIntent().getStringExtra("roleName"));
        params.put("serviceId", getIntent().getStringExtra("userServerId"));
        params.put("serviceName", getIntent().getStringExtra("userServerName"));
        params.put("totalAmount", String.valueOf(amount));
        if (selectedCard() != null) {
            params.put("userRefCardId", selectedCard().id);
        }
        // Seconds since the epoch. Each call builds new parameters, so the time and sign are
        // always fresh.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Signs over everything put before it, so any field added after this line would not be
        // covered by the sign.
        params.put("sign", SignUtils.sign(params));
        return params;
    }

    /**
     * Holds the same fields as orderParams, minus the game and role ones, and carries no time or
     * sign.
     */
    private Bundle payBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("userId", String.valueOf(UserPrefs.getUserId(this)));
        bundle.putString("productName", productName);
        bundle.putString("totalAmount", String.valueOf(amount));
        if (selectedCard() != null) {
            bundle.putString("userRefCardId", selectedCard().id);
        }
        return bundle;
    }

    private void payWith(JokePayChannelBean.PayChannelBean channel) {
        // Every channel except the balance entry pays through an outside app.
        if (!"Bmb".equals(channel.getPaymentMode())) {
            paying = true;
            // Kept so the result query after the return can send the product order with it.
            productInfo = orderParams();
            presenter.startGroupPay(payBundle(), productInfo, channel, this, this);
            return;
        }
        // The balance path checks the channel with the server first; only a success opens the
        // combination screen.
        presenter.checkPayChannel(new ResponseCallback<PayAisleInfoBean>() {
            @Override
            public void onSuccess(PayAisleInfoBean bean) {
                openCombination();
            }

            @Override
            public void onFailure(String msg) {
                showFailure(msg);
            }
        });
    }

    /**
     * The card pays first, then the balance, and cash the rest; combination 1 is balance and
     * cash, 2 card and cash, 3 all three.
     */
    private void openCombination() {
        CanUseCardVoucherBean.ContentBean.BmbCardBean card = selectedCard();
        // The card pays first, capped at the amount. The balance covers what remains, and cash
        // covers the rest. Example: amount 1000, card 300 and balance 500 give cardMoney 300,
        // bmbMoney 500, needMoney 200, combination 3.
        long cardMoney = card == null ? 0 : Math.min(card.balance, amount);
        long bmbMoney = Math.min(balance, amount - cardMoney);
        Intent intent = new Intent(this, PayChannelActivity.class);
        intent.putExtra("payType", "PayActivity");
        // With a card worth at least the amount, bmbMoney is 0 and combination is 2. With no card
        // and a balance of 1500 for an amount of 1000, it is 1 with needMoney 0.
        intent.putExtra("combination", card == null ? "1" : bmbMoney > 0 ? "3" : "2");
        intent.putExtra("bmbMoney", String.valueOf(bmbMoney));
        intent.putExtra("needMoney", String.valueOf(amount - cardMoney - bmbMoney));
        intent.putExtra("totalAmount", String.valueOf(amount));
        if (card != null) {
            intent.putExtra("userRefCardId", card.id);
            intent.putExtra("cardAmount", String.valueOf(cardMoney));
        }
        intent.putExtra("gameOrderNo", gameOrderNo);
        intent.putExtra("roleName", getIntent().getStringExtra("roleName"));
        intent.putExtra("userServerId", getIntent().getStringExtra("userServerId"));
        intent.putExtra("userServerName", getIntent().getStringExtra("userServerName"));
        // Set before the screen starts, so the event it posts when closing is accepted.
        combining = true;
        startActivity(intent);
    }

    /**
     * PayChannelActivity posts this as it closes after its result query: the order it polled ends
     * this purchase.
     */
    @Subscribe
    public void onCombinationEnded(LogoutEvent event) {
        // Ignores the event when no combination screen was opened from here.
        if (!combining) {
            return;
        }
        // Cleared before the query, so a second event cannot end the purchase twice.
        combining = false;
        // Captured once, so both branches report the same order number.
        final String order = PayChannelFragment.currentOrderNo;
        ApiRequest.queryPayResult(order, new ResponseCallback<PayResultBean>() {
            @Override
            public void onSuccess(PayResultBean bean) {
                // Counts as paid only when both the reply status and the pay status are 1;
                // anything else is failure code -1.
                boolean paid = bean.getStatus() == 1 && bean.getContent().getPayStatus() == 1;
                onPayResult(paid, paid ? 0 : -1, paid ? "支付成功" : "支付失败", order);
            }

            @Override
            public void onFailure(String msg) {
                onPayResult(false, -1, msg, order);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counted on every resume, including the first, which is the launch.
        resumeCount++;
        // Back from the channel's app: ask the server whether the recharge order is paid.
        if (resumeCount > 1 && paying && !TextUtils.isEmpty(orderNo)) {
            // Cleared first, so a further resume does not query again.
            paying = false;
            presenter.queryPayResult(orderNo, productInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; onPayResult reports the cancel and then finishes the screen.
        onPayResult(false, -2, "取消支付", orderNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here, so a late event cannot reach a destroyed screen.
        EventBus.getDefault().unregister(this);
        presenter.detachView();
    }

    @Override
    public void onPayAisleInfo(PayAisleInfoBean bean) {
        // The card service takes the amount in whole units: 648 becomes 6.48.
        presenter.loadUsableVouchers(amount / 100f);
    }

    @Override
    public void onUsableVouchers(CanUseCardVoucherBean bean) {
        // Stored in hundredths and read again by openCombination.
        balance = bean.content.bmbAmount;
        cardAdapter = new CardSwitchAdapter(this, bean.content.bmbCard, -1);
        cardList.setAdapter(cardAdapter);
        presenter.fetchPayChannel(new ResponseCallback<JokePayChannelBean>() {
            @Override
            public void onSuccess(JokePayChannelBean bean) {
                channels = new ArrayList<>();
                // Gson's lenient parsing accepts the single quotes. This entry is the balance
                // channel that payWith routes to the combination screen.
                channels.add(new Gson().fromJson("{'paymentMode':'Bmb','payButtonName':'星辰币余额'}", JokePayChannelBean.PayChannelBean.class));
                channels.addAll(bean.getContent());
                // The balance is shown in whole units: 2350 appears as 23.5.
                channelList.setAdapter(new PayChannelAdapter(PayActivity.this, channels, String.valueOf(balance / 100.0), true));
            }

            @Override
            public void onFailure(String msg) {
                showFailure(msg);
            }
        });
    }

    /**
     * The product order is created once the payment is confirmed.
     */
    @Override
    public void onPayOrderCreated(SdkPayOrderBean bean) {
        onPayResult(true, 0, "支付成功", bean.content.orderNo);
    }

    @Override
    public void onPayResult(boolean success, int code, String msg, String orderNo) {
        // Shows the message for every outcome, success included.
        ToastUtils.show(this, msg);
        // callBack is cleared after its first use, so a later result, such as back pressed while
        // the screen is closing, reports nothing.
        if (callBack != null) {
            if (success) {
                callBack.onPaySucc(orderNo);
            } else if (code == -2) {
                callBack.onPayCancel(orderNo);
            } else {
                callBack.onPayFailure(code, msg, orderNo);
            }
            callBack = null;
        }
        // Every result closes the screen, whether or not anyone was told.
        finish();
    }

    /**
     * Unlike showError, leaves the purchase open so the user can try another way to pay.
     */
    @Override
    public void showFailure(String msg) {
        messageView.setText(msg);
        ToastUtils.show(this, msg);
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        // Ends the purchase as failure -1 under the current static order number.
        onPayResult(false, -1, msg, orderNo);
    }

    @Override
    public void showLoading(String msg) {
        // Shows the same dialog; its text was fixed when it was created.
        showLoading();
    }

    @Override
    public void showLoading() {
        // The guards make repeated show or hide calls harmless.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Group pay's plugin order: runs the channel's payment; the result is queried on return.
     */
    @Override
    public void showOrderInfo(String identification, JokeOrderInfoBean bean) {
        JokePay payment;
        switch (identification) {
            case "appheealipay":
                payment = new JokeHeepayPay(22);
                break;
            case "appheewechatpay":
                payment = new JokeHeepayPay(30);
                break;
            case "appalipay":
                // Cleared because this channel queries from its own result callback; a resume
                // query would be a second one.
                paying = false;
                payment = new JokeAliPay(new JokeAliPay.AliPayResult() {
                    @Override
                    public void aliPayResult(PayResult result) {
                        presenter.queryPayResult(orderNo, productInfo);
                    }
                });
                break;
            case "appjtwechatpay":
            case "appjtalipay":
            case "appjtqqpay":
            case "appjtjdpay":
            case "appjtunionpay":
                payment = new JokeJFTPay();
                break;
            case "wapappwmalipay":
            case "wapappwmwechatpay":
                // The payment gets its URL here, and bean is set to null, so pay is called with no
                // order bean.
                payment = new JokeWapPay("joke_H5", bean.getContent().getPayUrl());
                bean = null;
                break;
            case "appunionpay":
                payment = new JokeUnionPay();
                break;
            case "appqqpay":
                payment = new JokeQQPay();
                break;
            default:
                // An unknown channel ends the purchase as a failure.
                showError("无此支付通道");
                return;
        }
        payment.pay(this, bean);
    }

    @Override
    public void onFilish(String msg) {
    }

    @Override
    public void showPayResult(JokePayResultBean bean) {
    }

    @Override
    public void showPayChannel(JokePayChannelBean bean) {
    }
}
