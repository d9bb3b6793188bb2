/*
 * Lets the user pick a payment channel for an order whose amounts arrive as Intent extras, then
 * creates the order and hands it to the matching payment SDK. onCreate reads the extras, sizes the
 * window, binds the list and asks BmbPayPresenter for the channel list. A click goes through
 * startPay and doPay, then through doCombinationPay or createOrder on the presenter; the presenter
 * is given this activity as its view, and showOrderInfo picks a JokePay implementation by channel
 * id. When the user comes back from an external payment app, onResume asks them to confirm, then
 * scheduleOrderQuery polls the result. showError and onPaySuccess close the dialogs, post a
 * LogoutEvent and finish.
 */
package com.torvenix.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenix.plugin.pay.JokePlugin;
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
import com.torvenix.plugin.pay.utils.JokePromptDialog;
import com.torvenix.plugin.pay.utils.LightProgressDialog;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.adapter.PayChannelAdapter;
import com.torvenix.sdk.dialog.BindPhoneDialog;
import com.torvenix.sdk.dialog.CountdownDialog;
import com.torvenix.sdk.event.LogoutEvent;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.bean.PayAisleInfoBean;
import com.torvenix.sdk.ui.view.BmbPayView;
import com.torvenix.sdk.ui.fragment.bmbPay.PayChannelFragment;
import com.torvenix.sdk.ui.presenter.BmbPayPresenter;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SdkInitializer;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.utils.StatisticsUtils;
import com.torvenix.sdk.utils.StringUtils;
import com.torvenix.sdk.utils.DensityUtils;
import com.torvenix.sdk.utils.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付通道界面
 */
public class PayChannelActivity extends Activity implements JokePayView, BmbPayView {
    private ImageButton backButton;
    private TextView orderAmountView;
    private ListView channelListView;
    private AlertDialog loadingDialog;
    private AlertDialog queryDialog;
    private BmbPayPresenter channelPresenter;
    private LinearLayout payLinear;

    /**
     * The amount fields start at 1 or 0, but onCreate overwrites them from Intent extras;
     * cardAmount keeps 0 when its extra is empty.
     */
    private long bmbMoney = 1;
    private long needMoney = 1;
    private long totalAmount = 1;
    private long cardAmount = 0;
    /**
     * Compared with "PayActivity" throughout, and selects the combination-order flow and its
     * bmbAmount keys over the plain flow and its rmbAmount key.
     */
    private String payType;
    private String combination;
    private String gameOrderNo;
    private String cardId;
    private String voucherId;
    /**
     * Filled only by the channel load in initPresenter, and indexed by list position in the click
     * listener.
     */
    private List<JokePayChannelBean.PayChannelBean> payChannels;
    private String serverName;
    private String serverId;
    private String roleName;
    private String productName;

    // 防止重复点击通道
    private static long lastClickTime;
    /**
     * Set on each accepted channel click and cleared once onResume has prompted, so the confirm
     * prompt appears at most once per payment attempt; the Alipay branch clears it itself because
     * its SDK callback starts the query.
     */
    private boolean waitingForResult = false;

    /**
     * 支付SDK
     */
    private JokePay payment;
    /**
     * Kept so that showError can read its countdown text to decide between retrying and giving up.
     */
    private CountdownDialog countdownDialog;
    /**
     * The first onResume comes right after onCreate, so only later resumes (returning from another
     * app) count as a return from payment.
     */
    private int resumeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId("joke_activity_pay"));

        // The amounts are whole numbers in hundredths of the displayed unit; for example, a
        // needMoney of "1500" is shown as 15.0.
        bmbMoney = Long.parseLong(getIntent().getStringExtra("bmbMoney"));
        needMoney = Long.parseLong(getIntent().getStringExtra("needMoney"));
        totalAmount = Long.parseLong(getIntent().getStringExtra("totalAmount"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("cardAmount"))) {
            cardAmount = Long.parseLong(getIntent().getStringExtra("cardAmount"));
        }
        payType = getIntent().getStringExtra("payType");
        combination = getIntent().getStringExtra("combination");
        gameOrderNo = getIntent().getStringExtra("gameOrderNo");
        cardId = getIntent().getStringExtra("userRefCardId");
        voucherId = getIntent().getStringExtra("userRefVoucherId");
        serverName = getIntent().getStringExtra("userServerName");
        serverId = getIntent().getStringExtra("userServerId");
        roleName = getIntent().getStringExtra("roleName");
        // A double concatenated with a String is printed with a decimal point, so a needMoney of
        // 1500 gives "15.0" followed by the unit text.
        productName = needMoney / 100.0 + "个星辰币";
        // setContentView has already run, so the views that setupWindow and setupViews look up
        // exist; the presenter is created last because its callback fills channelListView.
        setupWindow();
        setupViews();
        initPresenter();
    }

    protected void setupViews() {
        findViews();
        bindListeners();
        // 初始化金额显示
        double amount = needMoney / 100.0;
        orderAmountView.setText(String.valueOf(amount));
        // 加载中提示框
        loadingDialog = LightProgressDialog.create(this, "载入中，请稍候...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    protected void initPresenter() {
        channelPresenter = new BmbPayPresenter(PayChannelActivity.this, PayChannelActivity.this);
        // The list has no adapter until this succeeds, so no row can be clicked before payChannels
        // is set.
        channelPresenter.loadPayChannels(new ResponseCallback<JokePayChannelBean>() {

            @Override
            public void onSuccess(JokePayChannelBean returnData) {
                // The click listener reads the same list instance that the adapter shows, so
                // positions line up.
                payChannels = returnData.getContent();
                PayChannelAdapter adapter = new PayChannelAdapter(PayChannelActivity.this, payChannels, true);
                channelListView.setAdapter(adapter);
                channelListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private HashMap<String, String> getBaseParams() {
        return buildPayParams();
    }

    Disposable pollDisposable;

    /**
     * 3秒后查询订单支付结果
     */
    private void scheduleOrderQuery() {
        // The base params are built when the query is scheduled, but the order-specific keys are
        // added only when the timer fires, three seconds later on the main thread.
        final HashMap<String, String> pollParams = getBaseParams();
        if (pollParams != null)
            pollDisposable = Flowable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long value) throws Exception {
                            // Both branches query by PayChannelFragment.currentOrderNo, a static
                            // value; this activity does not set it in its own code.
                            if (payType.equals("PayActivity")) {
                                pollParams.put("gameOrderNo", gameOrderNo);
                                pollParams.put("productName", productName);
                                // With bmbMoney 200 and needMoney 800 this sends "1000"; when a
                                // voucher is present, the next line replaces it with totalAmount.
                                pollParams.put("bmbAmount", String.valueOf(bmbMoney + needMoney));
                                if (!TextUtils.isEmpty(voucherId)) {
                                    pollParams.put("bmbAmount", String.valueOf(totalAmount));
                                    pollParams.put("userRefVoucherId", voucherId);
                                }
                                if (!TextUtils.isEmpty(cardId)) {
                                    pollParams.put("userRefCardId", cardId);
                                    pollParams.put("cardAmount", String.valueOf(cardAmount));
                                }
                                pollParams.put("combination", combination);
                                pollParams.put("totalAmount", String.valueOf(totalAmount));
                                pollParams.put("payProcess", "1");
                                // The combination flow repeats the keys that doCombinationPay
                                // sent, so the result query describes the same order.
                                channelPresenter.queryBmbPayResult(PayChannelFragment.currentOrderNo, pollParams);
                            } else {
                                channelPresenter.queryPayResult(PayChannelFragment.currentOrderNo);
                            }
                        }

                    });
    }

    private void showCountdownDialog() {
        // An existing dialog that is hidden is shown again; if one is already showing, or none
        // exists, a new non-cancelable dialog is created and shown.
        if (countdownDialog != null && !countdownDialog.isShowing()) {
            countdownDialog.show();
        } else {
            countdownDialog = new CountdownDialog(this);
            countdownDialog.setCanceledOnTouchOutside(false);
            countdownDialog.setCancelable(false);
            countdownDialog.show();
        }
    }


    private void showQueryingDialog() {
        // Uses the same reuse rule as showCountdownDialog, but builds a LightProgressDialog with
        // the querying message.
        if (queryDialog != null && !queryDialog.isShowing()) {
            queryDialog.show();
        } else {
            queryDialog = LightProgressDialog.create(this, "正在查询交易状态,请稍后...");
            queryDialog.setCanceledOnTouchOutside(false);
            queryDialog.setCancelable(false);
            queryDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts every resume, so the check below fires on any return to this screen after the
        // first.
        resumeCount++;
        // A prompt appears only when a channel was clicked, the payment was not Alipay, and an
        // order number exists; both buttons start the same delayed query but show different
        // waiting dialogs.
        if (resumeCount > 1 && waitingForResult && !TextUtils.isEmpty(PayChannelFragment.currentOrderNo)) {
            JokePromptDialog.with(this).setContent("请确认本次交易支付状态!").
                    setRightButtonText("已支付").setLeftButtonText("我没有支付").setOnclick(new JokePromptDialog.OnClickListener() {
                @Override
                public void onRightClick(JokePromptDialog dialog, View v) {
                    showCountdownDialog();
                    scheduleOrderQuery();
                    dialog.dismiss();
                }

                @Override
                public void onLiftClick(JokePromptDialog dialog, View v) {
                    showQueryingDialog();
                    scheduleOrderQuery();
                    dialog.dismiss();
                }
            }).show();
            // Cleared right after the prompt is shown, so a second return to this screen does not
            // show it again.
            waitingForResult = false;
        }
    }

    /**
     * 判断是否重复点击
     *
     * @return true 为重复点击
     */
    private boolean isDoubleClick() {
        boolean flag;
        long currentTime = System.currentTimeMillis();
        // 2秒内不可重复点击通道支付
        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    private void bindListeners() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check guards a position beyond the loaded list; waitingForResult is set
                // before startPay so that onResume can later tell that a payment was attempted.
                if (payChannels.size() > position && !isDoubleClick()) {
                    waitingForResult = true;
                    JokePayChannelBean.PayChannelBean channel = payChannels.get(position);
                    startPay(channel);
                }
            }
        };
        channelListView.setOnItemClickListener(listener);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取控件
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(ResourceUtils.getId("joke_pay_back"));
        orderAmountView = (TextView) findViewById(ResourceUtils.getId("bm_pay_order_amount"));
        channelListView = (ListView) findViewById(ResourceUtils.getId("joke_pay_listView"));
    }

    /**
     * 调整窗口的大小和位置
     */
    private void setupWindow() {
        // Both the window attributes and the content container get the same pixel size, so the
        // layout fills the window exactly.
        SdkInitializer.init(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Portrait screens get a 330 by 470 dp window, and landscape screens get 470 by 310 dp;
        // the orientation is then locked to the sensor variant of that shape.
        if (display.getWidth() < display.getHeight()) {
            lp.width = DensityUtils.dp2px(this, 330);
            lp.height = DensityUtils.dp2px(this, 470);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            lp.width = DensityUtils.dp2px(this, 470);
            lp.height = DensityUtils.dp2px(this, 310);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        payLinear = (LinearLayout) findViewById(ResourceUtils.getId("joke_pay_linear"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lp.width, lp.height);
        payLinear.setLayoutParams(params);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 获取基本参数
     *
     * @return HashMap
     */
    private HashMap<String, String> buildPayParams() {
        HashMap<String, String> params = new HashMap<>();
        // totalAmount starts as needMoney; doCombinationPay later replaces it with the totalAmount
        // field.
        params.put("totalAmount", String.valueOf(needMoney));
        // The combination flow sends needMoney under bmbAmount, and the other flows send it under
        // rmbAmount.
        if (payType.equals("PayActivity")) {
            params.put("bmbAmount", String.valueOf(needMoney));
        } else {
            params.put("rmbAmount", String.valueOf(needMoney));
        }
        params.put("productName", productName);
        params.put("roleName", roleName);
        params.put("userId", String.valueOf(UserPrefs.getUserId(this)));
        params.put("appId", String.valueOf(BMApi.getCpGameId()));
        params.put("packageName", BMApi.getPackage_name());
        params.put("platformId", String.valueOf(1));
        params.put("nickName", StringUtils.nullToEmpty(UserPrefs.getNickname(this, UserPrefs.getUserId(this))));
        params.put("statisticsNo", StatisticsUtils.getStatisticsNo(this));
        params.put("payProcess", String.valueOf(4));
        // The signature is computed over the keys present at this point; serviceName and serviceId
        // are added after it and are outside it.
        String sign = SignUtils.sign(params);
        params.put("sign", sign);
        params.put("serviceName", serverName);
        params.put("serviceId", serverId);
        return params;
    }

    /**
     * 开始支付操作
     *
     * @param bean 支付渠道
     */
    private void startPay(final JokePayChannelBean.PayChannelBean bean) {
        // Params and bundle are built before the phone check, so the skip button's callback pays
        // with the same values.
        final HashMap<String, String> params = buildPayParams();
        final Bundle bundle = new Bundle();
        bundle.putString("userId", String.valueOf(UserPrefs.getUserId(this)));
        bundle.putString("productName", this.productName);

        String phone = StringUtils.nullToEmpty(UserPrefs.getPhone(this, UserPrefs.getUserId(this)));
        // An empty phone shows the bind-phone dialog instead of paying; in this code only its skip
        // button continues to doPay.
        if ("".equals(phone)) {
            final BindPhoneDialog dialog = new BindPhoneDialog(PayChannelActivity.this, true, "绑定手机号可增加账号安全系数，绑定后可使用手机号找回账号和密码，点暂不绑定可进入充值页面。");
            dialog.show();
            dialog.getSkipButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPay(params, bundle, bean);
                    dialog.dismiss();
                }
            });
        } else {
            doPay(params, bundle, bean);
        }
    }

    private void doPay(HashMap<String, String> params, Bundle bundle, JokePayChannelBean.PayChannelBean bean) {
        // gameOrderNo is added here and the sign is recomputed, replacing the value that
        // buildPayParams stored.
        params.put("gameOrderNo", gameOrderNo);
        String sign = SignUtils.sign(params);
        params.put("sign", sign);
        // The cast to int drops nothing for amounts within int range; the bundle copy goes to the
        // presenter with the params.
        bundle.putString("totalAmount", String.valueOf((int) needMoney));
        if (payType.equals("PayActivity")) {
            doCombinationPay(params, bundle, bean);
        } else {
            // The plain flow always sends combination "4", while the combination flow sends the
            // value from the Intent.
            params.put("combination", "4");
            channelPresenter.createOrder(bundle, params, bean, this);
        }
    }

    private void doCombinationPay(HashMap<String, String> params, Bundle bundle, JokePayChannelBean.PayChannelBean bean) {
        // The values written here replace the totalAmount and payProcess set by buildPayParams;
        // the sign in params was computed before them.
        params.put("combination", combination);
        if (!TextUtils.isEmpty(voucherId)) {
            params.put("userRefVoucherId", voucherId);
        }
        if (!TextUtils.isEmpty(cardId)) {
            params.put("userRefCardId", cardId);
        }
        params.put("totalAmount", String.valueOf(totalAmount));
        params.put("payProcess", "1");
        channelPresenter.createCombinationOrder(bundle, params, bean, this);
    }

    @Override
    public void onAmountUpdated(float totalAmount) {

    }

    @Override
    public void onPayAisleLoaded(float percent, PayAisleInfoBean payAisleInfo) {

    }

    @Override
    public void showPayChannel(JokePayChannelBean bean) {

    }

    @Override
    public void showOrderInfo(String payId, JokeOrderInfoBean respData) {
        // Chooses the payment SDK by the channel id string and keeps it in payment; an unknown id
        // reports "no such channel" through showError, which then closes the screen unless a
        // countdown is still running.
        switch (payId) {
            case "appheealipay":
                payment = new JokeHeepayPay(22);
                payment.pay(this, respData);
                break;
            case "appheewechatpay":
                payment = new JokeHeepayPay(30);
                payment.pay(this, respData);
                break;
            case "appalipay":
                // Alipay reports its result in the callback, so the onResume prompt is turned off;
                // the callback starts the same querying dialog and delayed query when
                // JokePlugin.JokeOrderNo is non-empty.
                waitingForResult = false;
                payment = new JokeAliPay(new JokeAliPay.AliPayResult() {
                    @Override
                    public void aliPayResult(PayResult result) {
                        if (!TextUtils.isEmpty(JokePlugin.JokeOrderNo)) {
                            showQueryingDialog();
                            scheduleOrderQuery();
                        }
                    }
                });
                payment.pay(this, respData);
                break;
            case "appwechatpay":
                break;
            case "appjtwechatpay":
                payment = new JokeJFTPay();
                payment.pay(this, respData);
                break;
            case "appjtalipay":
            case "appjtqqpay":
            case "appjtjdpay":
            case "appjtunionpay":
                payment = new JokeJFTPay();
                payment.pay(this, respData);
                break;
            case "wapappwmalipay":
            case "wapappwmwechatpay":
                // Without a pay URL nothing is launched, and showError handles the failure;
                // otherwise the WAP payment opens that URL and gets no order data.
                if (TextUtils.isEmpty(respData.getContent().getPayUrl())) {
                    showError("支付异常");
                    break;
                }
                payment = new JokeWapPay("joke_H5", respData.getContent().getPayUrl());
                payment.pay(this, null);
                break;
            case "appunionpay":
                payment = new JokeUnionPay();
                payment.pay(this, respData);
                break;
            case "appqqpay":
                payment = new JokeQQPay();
                payment.pay(this, respData);
                break;
            default:
                showError("无此支付通道");
                break;
        }
    }

    @Override
    public void onFilish(String result) {

    }

    @Override
    public void showPayResult(JokePayResultBean resultBean) {

    }

    @Override
    public void showLoadingDialog(String message) {
        // The message argument is ignored; the dialog built in setupViews, with its fixed text, is
        // shown.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void showError(String error) {
        // While a countdown dialog shows a number above 1, an error only schedules another query
        // three seconds later; for example, "5" retries, but "1" falls through to closing the
        // screen.
        if (countdownDialog != null && Integer.parseInt(countdownDialog.countdownView.getText().toString()) > 1) {
            scheduleOrderQuery();
        } else {
            // Each open waiting dialog gets its own toast and is cleared to null, so a later
            // payment creates fresh dialogs; with none open, the error itself is shown.
            if (countdownDialog == null && queryDialog == null) {
                ToastUtils.show(PayChannelActivity.this, error);
            }
            if (countdownDialog != null) {
                ToastUtils.show(PayChannelActivity.this, "交易失败，如有疑问，请联系客服");
                countdownDialog.dismiss();
                countdownDialog = null;
            }
            if (queryDialog != null) {
                ToastUtils.show(PayChannelActivity.this, error);
                queryDialog.dismiss();
                queryDialog = null;
            }
            // The failure path posts the same LogoutEvent as onPaySuccess before finishing.
            EventBus.getDefault().post(new LogoutEvent());
            finish();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showLong(this, msg);
    }

    @Override
    public void onPaySuccess() {
        // The dialogs are only dismissed here, not cleared, since finish follows right after.
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (queryDialog != null) {
            queryDialog.dismiss();
        }
        ToastUtils.showLong(this, getResources().getString(ResourceUtils.getStringId("paysuccess")));
        EventBus.getDefault().post(new LogoutEvent());
        finish();
    }

}
