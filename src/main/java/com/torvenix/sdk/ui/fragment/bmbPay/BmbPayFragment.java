/*
 * Lets the user pick or type a top-up amount in yuan, checks it, and asks the presenter which pay
 * channels are open before moving on to the channel screen. The preset radio buttons and the text
 * field mirror each other: choosing a preset writes its label into the field, and typing anything
 * else clears the preset selection. The pay button multiplies the typed amount by 100 before
 * handing it to BmbPayPresenter. The presenter answers through the BmbPayView callbacks: loading,
 * errors, onPayAisleLoaded and navigateToResult. BMApi.isPayBmb is true only between onResume and
 * onPause.
 */
package com.torvenix.sdk.ui.fragment.bmbPay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.dialog.BindPhoneDialog;
import com.torvenix.plugin.pay.utils.LightProgressDialog;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.http.bean.PayAisleInfoBean;
import com.torvenix.sdk.ui.view.BmbPayView;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.ui.fragment.bmOrderRecord.BmOrderFragment;
import com.torvenix.sdk.ui.presenter.BmbPayPresenter;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.StringUtils;
import com.torvenix.sdk.widget.BmTopActionbar;
import com.torvenix.sdk.widget.XRadioGroup;
import com.tendcloud.tenddata.TCAgent;

public class BmbPayFragment extends BaseFragment implements BmbPayView{
    private static final String TAG = "BmbPayFragment";
    public BmTopActionbar actionBar;
    /**
     * The preset whose label was last copied into moneyInput. afterTextChanged compares the field
     * against its text, so it must already be set when the user first edits the field; the default
     * check in initViews sets it.
     */
    private RadioButton selectedButton;
    private RadioButton defaultMoneyButton;
    private EditText moneyInput;
    private XRadioGroup moneyGroup;
    private Button payButton;
    private AlertDialog loadingDialog;
    private BmbPayPresenter presenter;
    /** Added on resume and removed on pause, so the field has one at a time. */
    private TextWatcher moneyWatcher;

    /**
     * 布局资源 Id
     */
    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getLayoutId("bm_fragment_cashflow_pay_bmb");
    }

    @Override
    protected void initPresenter() {
        presenter = new BmbPayPresenter(getActivity(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
    }
    @Override
    public void onResume() {
        // Set before super.onResume and cleared in onPause, so the flag covers exactly the period
        // the screen is in the foreground.
        BMApi.isPayBmb = true;
        super.onResume();
        moneyInput.addTextChangedListener(moneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals. For "12.345", indexOf('.') is 2 and 6 - 1 - 2 = 3 >
                // 2, so the text is cut at index 2 + 3 to "12.34" and the cursor moves to the end.
                // Each setText here runs this watcher again on the shortened text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after the point, so there is always a
                // digit before it.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    moneyInput.setText(s);
                    moneyInput.setSelection(2);
                }

                // Blocks leading zeros: "05" is reset to "0" and the method returns early, while
                // "0.5" passes because its second character is the point.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyInput.setText(s.subSequence(0, 1));
                        moneyInput.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that differs from the chosen preset's label, such as "37" after picking
                // "50", counts as a custom amount, so the preset check is cleared. The listener is
                // removed first so that clearing the check cannot reach the code that copies a
                // preset label back into the field.
                if (!editable.toString().equals(selectedButton.getText().toString())) {
                    moneyGroup.setOnCheckedChangeListener(null);
                    moneyGroup.clearCheck();

                    // Same behaviour as the listener installed in initViews, except that it looks
                    // the button up through the activity instead of rootView.
                    moneyGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(XRadioGroup group, @IdRes int checkedId) {
                            selectedButton = (RadioButton) getActivity().findViewById(checkedId);
                            moneyInput.setText(selectedButton.getText().toString());
                            moneyInput.setSelection(moneyInput.length());
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化组件
     */
    @Override
    public void initViews() {
        actionBar = (BmTopActionbar) rootView.findViewById(ResourceUtils.getId("bm_pay_bmb_actionbar"));
        defaultMoneyButton = (RadioButton) rootView.findViewById(ResourceUtils.getId("bm_pay_bmb_default_money"));
        moneyInput = (EditText) rootView.findViewById(ResourceUtils.getId("ed_inputmoney"));
        moneyGroup = (XRadioGroup) rootView.findViewById(ResourceUtils.getId("xradiogroup"));
        // Picking a preset copies its label into moneyInput and puts the cursor at the end. That
        // setText runs the TextWatcher, whose afterTextChanged sees matching text and leaves the
        // check in place.
        moneyGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, @IdRes int checkedId) {
                selectedButton = (RadioButton) rootView.findViewById(checkedId);
                moneyInput.setText(selectedButton.getText().toString());
                moneyInput.setSelection(moneyInput.length());
            }
        });
        payButton = (Button) rootView.findViewById(ResourceUtils.getId("bmb_pay"));
        payButton.setOnClickListener(this);


        // The listener is installed before this check, so this call runs it once and both
        // selectedButton and the field start with the default preset's amount.
        moneyGroup.check(defaultMoneyButton.getId());
        initActionBar();
        // Created once here and reused by showLoading and hideLoading. Touching outside does not
        // dismiss it, and cancelling it runs an empty listener.
        loadingDialog = LightProgressDialog.create(getContext(), "载入中，请稍候...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v == payButton) {
            TCAgent.onEvent(context, "我的-充值八门币", "立即充值");
            String amountText = moneyInput.getText().toString();
            // An empty field only gets a prompt. Otherwise the text is parsed as yuan and, if it
            // is in range, sent to the presenter in hundredths, so "12.5" becomes 1250.0.
            if ("".equals(amountText)) {
                showToast("请输入充值金额");
            } else {
                float amount = Float.parseFloat(amountText);
                if (isAmountValid(amount)) {
                    presenter.loadPayAisle(100 * amount);
                }
            }
        }
    }

    private boolean isAmountValid(float amount) {
        boolean isVaild = true;
        // The bounds are inclusive: 10 and 10000 pass, while 9.99 and 10000.01 fail with a toast.
        if (amount < 10 || amount > 10000) {
            showToast("充值金额为10-10000元以内");
            isVaild = false;
        }
        return isVaild;
    }

    @Override
    public void onPause() {
        super.onPause();
        BMApi.isPayBmb = false;
        moneyInput.removeTextChangedListener(moneyWatcher);
    }

    private void initActionBar() {
        actionBar.setMiddleTitle("充值八门币",
                ResourceUtils.getColorId("bm_sdk_color_black_000000"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        actionBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard only when some view has focus, because that view's window
                // token is needed, and then pops this screen off the back stack. context is cast
                // to Activity here.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                Activity activty = (Activity)context;
                if( activty.getCurrentFocus() != null){
                    inputMethodManager.hideSoftInputFromWindow(activty.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    activty.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                TCAgent.onEvent(context, "我的-充值八门币", "返回按钮");
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }

            }
        });

        actionBar.setRightTitle("明细",ResourceUtils.getColorId("bm_sdk_color_blue"));
        actionBar.getRightTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context, "我的-充值八门币", "明细");
                BmOrderFragment bmOrderFragment = new BmOrderFragment();
                navigator.showFragment(bmOrderFragment);
            }
        });
    }

    @Override
    public void showLoading(String msg) {
       // Both methods check the current state first, so repeated calls neither show the dialog
       // twice nor dismiss one that is already hidden.
       if (loadingDialog != null) {
           if (!loadingDialog.isShowing()) {
               loadingDialog.show();
           }
       }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showNetworkError(String msg) {
        // The passed message is ignored and a fixed no-network toast is shown instead.
        showToast("当前网络不可用");
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void navigateToResult(float amount) {
        // The amount is passed unchanged under "BmbAmount", the key BmbPayResultFragment reads.
        // That fragment divides the value by 100 for display.
        BmbPayResultFragment resultFragment = new BmbPayResultFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("BmbAmount", amount);
        resultFragment.setArguments(bundle);
        navigator.showFragment(resultFragment);
    }

    @Override
    public void onPayAisleLoaded(float amount, PayAisleInfoBean data) {
        // Only switches coded "bmb_recharge" matter: flag 1 moves on to the channel screen, and
        // any other flag shows a not-open toast. Other codes are ignored, and if the list holds
        // that code more than once, each entry acts.
        PayAisleInfoBean.ContentBean content = data.getContent();
        for (int i = 0; i < content.getChannelSwitches().size(); i++) {
            PayAisleInfoBean.ContentBean.ChannelSwitches channelSwitches = content.getChannelSwitches().get(i);
            if (channelSwitches.getSwitchFlag() == 1 && channelSwitches.getCode().equals("bmb_recharge")) {
                // When the current user has no bound phone, the bind dialog comes first and its
                // skip button continues to PayChannelFragment. In both branches the channel screen
                // gets the raw yuan text of moneyInput, not the amount parameter.
                if ("".equals(StringUtils.nullToEmpty(UserPrefs.getPhone(getActivity(), UserPrefs.getUserId(getActivity()))))) {
                    BindPhoneDialog bindDialog = new BindPhoneDialog(getActivity(), true,"绑定手机号可增加账号安全系数，绑定后可使用手机号找回账号和密码，点暂不绑定可进入充值页面。");
                    bindDialog.show();
                    bindDialog.getSkipButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String money = moneyInput.getText().toString();
                            PayChannelFragment fragment = new PayChannelFragment();
                            fragment.setAmount(money);
                            navigator.showFragment(fragment);
                            bindDialog.dismiss();
                        }
                    });
                } else {
                    String amountText = moneyInput.getText().toString();
                    PayChannelFragment fragment = new PayChannelFragment();
                    fragment.setAmount(amountText);
                    navigator.showFragment(fragment);
                }
            } else if (channelSwitches.getSwitchFlag() != 1 && channelSwitches.getCode().equals("bmb_recharge")) {
                showToast("抱歉,充值暂未开放,如有问题,请联系客服");
            }
        }
    }
}
