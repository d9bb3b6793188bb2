/*
 * Runs the payment flow. It reads order fields from the launching intent and shows pay channels,
 * taken from the Pay_Channel extra or fetched through JokePayImpl. When the user confirms a
 * channel, it asks the presenter for order info. The presenter answers through the JokePayView
 * methods: showOrderInfo starts a JokePay implementation chosen by channel identifier, and
 * showPayResult reports to JokePlugin and closes. When the user comes back from a wallet app,
 * onResume starts a delayed server query, guarded by isPaying and JokePlugin.JokeOrderNo. QQ
 * wallet intents are passed to IOpenApi.
 */
package com.torvenix.plugin.pay.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.torvenix.plugin.pay.ui.adapter.JokePayChannelAdapter;
import com.torvenix.plugin.pay.ui.present.JokePayImpl;
import com.torvenix.plugin.pay.ui.view.JokePayView;
import com.torvenix.sdk.utils.DensityUtils;
import com.torvenix.plugin.pay.utils.JokePromptDialog;
import com.torvenix.plugin.pay.utils.LightProgressDialog;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.plugin.pay.utils.statebar.StatusBarCompat;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class JokePayActivity extends Activity implements JokePayView, IOpenApiListener {

    private LinearLayout mLinearLayout;
    private TextView totalAmount;
    private ImageButton cancel;
    private ListView mListView;
    private AlertDialog progress;
    private JokePayImpl presenter;
    private HashMap<String, String> orderInfoParams;
    private String payChannel;
    private JokePay jokePay;
    private Disposable mDisposable;
    private long start;
    /**
     * Delay in seconds before each payment status query. It is static, so setQueryTime changes the
     * delay for all later queries in every instance.
     */
    private static long queryTime = 3;
    IOpenApi openApi;
    String appId = "YOUR_QQ_APP_ID"; // QQSDK后台获取的appId

    /**
     * 设置轮询时间
     */
    public static void setQueryTime(long queryTime) {
        JokePayActivity.queryTime = queryTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId("joke_activity_pay"));
        setWindowSize();
        initView();
        initData();
        openApi = OpenApiFactory.getInstance(this, appId);
        // The launching intent goes to the QQ open API, so a QQ wallet response carried by it
        // reaches onOpenResponse.
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent, which is then also
        // handed to the QQ API.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    /**
     * Sizes the window by screen shape. A portrait screen gets a 330x470 dp window locked to
     * sensor portrait, a landscape screen a 470x310 dp window locked to sensor landscape. The root
     * LinearLayout is resized to the same size.
     */
    private void setWindowSize() {
        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = display.getWidth();
        int height = display.getHeight();
        if (width < height) {
            lp.width = DensityUtils.dp2px(this, 330);
            lp.height = DensityUtils.dp2px(this, 470);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            lp.width = DensityUtils.dp2px(this, 470);
            lp.height = DensityUtils.dp2px(this, 310);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        mLinearLayout = (LinearLayout) this.findViewById(ResourceUtils.getId("joke_pay_linear"));
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
    }

    private void initView() {
        mLinearLayout = (LinearLayout) this.findViewById(ResourceUtils.getId("joke_pay_linear"));
        // The panel stays hidden until showPayChannel has at least one channel to list.
        mLinearLayout.setVisibility(View.GONE);
        mListView = (ListView) this.findViewById(ResourceUtils.getId("joke_pay_listView"));
        cancel = (ImageButton) this.findViewById(ResourceUtils.getId("joke_pay_back"));
        totalAmount = (TextView) this.findViewById(ResourceUtils.getId("bm_pay_order_amount"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the close button, reports a cancel to JokePlugin before the
        // activity closes.
        JokePlugin.onPayCancel();
        super.onBackPressed();
    }

    private void initData() {
        progress = LightProgressDialog.create(this, "载入中，请稍候...");
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        presenter = new JokePayImpl(this, this);
        orderInfoParams = new HashMap<>();
        Bundle bundle = this.getIntent().getExtras();
        String appId = bundle.getString("appId");
        payChannel = bundle.getString("Pay_Channel");
        // Every extra is copied into the order parameters, so appId, Pay_Channel and totalAmount
        // are sent along too. Bundle.getString returns null for values that are not strings.
        for (String key : bundle.keySet()) {
            orderInfoParams.put(key, bundle.getString(key));
        }
        // packageName is put after the copy, so it replaces any extra of the same name.
        orderInfoParams.put("packageName", this.getPackageName());
        // totalAmount arrives in cents as a string, e.g. "1250" shows as "12.5". A missing or
        // non-numeric value throws here and stops onCreate.
        totalAmount.setText((Float.parseFloat(bundle.getString("totalAmount")) / 100) + "");
        //无法传递直接请求
        if (!TextUtils.isEmpty(payChannel)) {
            JokePayChannelBean payChannelBean = new Gson().fromJson(payChannel, JokePayChannelBean.class);
            showPayChannel(payChannelBean);
        } else {
            //请求获取支付通道列表
            presenter.getPayChannel(String.valueOf(appId));
        }

    }


    @Override
    public void showLoading() {
        if (progress != null && !progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFilish(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showPayResult(JokePayResultBean payResultBean) {
        // A null result is ignored: the query dialog stays open and the activity stays. Any other
        // result closes the dialog, reports to JokePlugin and finishes.
        if (payResultBean != null) {
            closeQUeryDialog();
            if (payResultBean != null) {
                // A status of 1 means the server answered. Then a payStatus of 1 is reported as
                // success and any other value as failure code 0. Any other status is reported as
                // failure code -1.
                if (payResultBean.getStatus() == 1) {
                    if (payResultBean.getContent().getPayStatus() == 1) {
                        JokePlugin.onPaySucc();
                    } else {
                        JokePlugin.onPayFailure(0, "支付失败");
                    }
                } else {
                    JokePlugin.onPayFailure(-1, "服务器异常");
                }
            } else {
                JokePlugin.onPayFailure(-1, "服务器异常");
            }
            finish();
        }
    }

    //获取到支付通道列表显示布局
    @Override
    public void showPayChannel(final JokePayChannelBean payChannelBean) {
        // With an empty channel list nothing is shown or wired up, and the panel stays hidden.
        if (payChannelBean.getContent().size() >= 1) {
            final JokePayChannelAdapter channelAdapter = new JokePayChannelAdapter(this, payChannelBean.getContent());
            mListView.setAdapter(channelAdapter);
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mLinearLayout.setVisibility(View.VISIBLE);
            StatusBarCompat.setStatusBarColor(JokePayActivity.this, Color.parseColor("#00c8f0"));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Taps within one second of the last accepted one are ignored. clikTime starts
                    // at creation, so taps in the first second after launch are ignored too.
                    if (Math.abs(System.currentTimeMillis() - clikTime) > 1000) {
                        JokePromptDialog.with(JokePayActivity.this)
                                .setContent("交易完成后，记得重新进入游戏界面哦")
                                .setRightButtonText("我知道了").setOnclick(new JokePromptDialog.OnClickListener() {
                            @Override
                            public void onRightClick(JokePromptDialog dialog, View views) {
                                // isPaying is set only once the user confirms the prompt, so
                                // onResume queries only after an actual payment attempt.
                                isPaying = true;
                                presenter.selH5OrApp(payChannelBean.getContent().get(position), orderInfoParams);
                                dialog.dismiss();
                            }

                            @Override
                            public void onLiftClick(JokePromptDialog dialog, View view) {

                            }
                        }).show();
                        clikTime = System.currentTimeMillis();
                    }
                }
            });
        }

    }

    private boolean isPaying = false;
    private long clikTime = System.currentTimeMillis();


    //获取支付url
    @Override
    public void showOrderInfo(String identification, JokeOrderInfoBean orderInfoBean) {
        // identification is the channel identifier from the presenter. Each case creates the
        // matching JokePay, keeps it in jokePay and starts it with this activity as the Context.
        switch (identification) {
            case "appheealipay":
                jokePay = new JokeHeepayPay(22);
                jokePay.pay(this, orderInfoBean);
                break;
            case "appheewechatpay":
                jokePay = new JokeHeepayPay(30);
                jokePay.pay(this, orderInfoBean);
                break;
            case "appalipay":
                // Alipay's SDK reports back through the callback below, so isPaying is cleared to
                // stop onResume from also querying. The callback queries only when an order number
                // is set.
                isPaying = false;
                jokePay = new JokeAliPay(new JokeAliPay.AliPayResult() {
                    @Override
                    public void aliPayResult(PayResult result) {
                        if (!TextUtils.isEmpty(JokePlugin.JokeOrderNo)) {
                            queryPayResult();
                        }
                    }
                });
                jokePay.pay(this, orderInfoBean);
                break;
            case "appwechatpay":
                break;
            case "appjtwechatpay":
                jokePay = new JokeJFTPay();
                jokePay.pay(this, orderInfoBean);
                break;
            case "appjtalipay":
            case "appjtqqpay":
            case "appjtjdpay":
            case "appjtunionpay":
                jokePay = new JokeJFTPay();
                jokePay.pay(this, orderInfoBean);
                break;
            case "wapappwmalipay":
            case "wapappwmwechatpay":
                // Wap channels need a pay URL from the order info. Without one the user sees an
                // error and no payment starts.
                if (TextUtils.isEmpty(orderInfoBean.getContent().getPayUrl())) {
                    showError("支付异常");
                } else {
                    jokePay = new JokeWapPay("joke_H5", orderInfoBean.getContent().getPayUrl());
                    // The URL goes to JokeWapPay's constructor, so pay() is given no order bean.
                    jokePay.pay(this, null);
                }
                break;
            case "appunionpay":
                jokePay = new JokeUnionPay();
                jokePay.pay(this, orderInfoBean);
                break;
            case "appqqpay":
                jokePay = new JokeQQPay();
                jokePay.pay(this, orderInfoBean);
                break;
            default:
                showError("无此支付通道");
                break;
        }
    }

    /**
     * Counts resumes. The first one follows onCreate, so only later ones mean the user returned
     * from another screen or app.
     */
    private int openSum = 0;

    @Override
    protected void onResume() {
        super.onResume();
        openSum++;
        // 跳过启动 Activity 时的首次 onResume
        if (openSum > 1) {
            if (isPaying && !TextUtils.isEmpty(JokePlugin.JokeOrderNo)) {
                // isAliH5 is set by JokeH5Activity when it opened an Alipay link. The flag is
                // cleared at once, and the user is asked about the payment; both buttons run the
                // same server query.
                if (JokePlugin.isAliH5) {
                    JokePlugin.isAliH5 = false;
                    JokePromptDialog.with(this)
                            .setContent("请确认本次交易支付状态!")
                            .setRightButtonText("已支付").setLeftButtonText("我没有支付").setOnclick(new JokePromptDialog.OnClickListener() {
                        @Override
                        public void onRightClick(JokePromptDialog dialog, View views) {
                            queryPayResult();
                            dialog.dismiss();
                        }

                        @Override
                        public void onLiftClick(JokePromptDialog dialog, View view) {
                            queryPayResult();
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    queryPayResult();
                }
                // Cleared after one query, so later resumes do nothing until another channel is
                // confirmed.
                isPaying = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending delayed query, so the presenter is not called after the
        // activity is destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private AlertDialog quertDialg;

    private void showQueryDialog() {
        // An existing dialog that is not showing is reused. Otherwise a new one the user cannot
        // dismiss is created and shown.
        if (quertDialg != null && !quertDialg.isShowing()) {
            quertDialg.show();
        } else {
            quertDialg = LightProgressDialog.create(this, "正在查询交易状态,请稍后...");
            quertDialg.setCanceledOnTouchOutside(false);
            quertDialg.setCancelable(false);
            quertDialg.show();
        }
    }

    private void closeQUeryDialog() {
        if (quertDialg != null && quertDialg.isShowing()) {
            quertDialg.dismiss();
        }
    }

    /**
     * 查询支付结果
     */

    private void queryPayResult() {
        showQueryDialog();
        // Waits queryTime seconds (3 unless changed) on the io scheduler, then calls the presenter
        // on the main thread with the order number and identifier held in JokePlugin.
        mDisposable = Flowable.timer(queryTime, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                presenter.queryPayResult(JokePlugin.JokeOrderNo, JokePlugin.Identification);
            }
        });
    }

    JokePromptDialog promptDialog;

    @Override
    public void onOpenResponse(BaseResponse resp) {
        if (resp != null) {
            if (resp instanceof PayResponse) {
                PayResponse response = (PayResponse) resp;
                String result = " apiName:" + response.apiName + " serialnumber:" + response.serialNumber
                        + " isSucess:" + response.isSuccess() + " retCode:" + response.retCode + " retMsg:" + response.retMsg;
                if (response.isSuccess() && !response.isPayByWeChat()) {
                    result += " transactionId:" + response.transactionId + " payTime:" + response.payTime +
                            " callbackUrl:" + response.callbackUrl + " totalFee:" + response.totalFee + " spData:" + response.spData;
                }
            }
        }
    }
}
