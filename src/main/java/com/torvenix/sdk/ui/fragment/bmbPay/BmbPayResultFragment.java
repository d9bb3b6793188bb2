/*
 * Shows the outcome of a successful top-up: the amount paid and, once the presenter's user-profile
 * load returns, the VIP level and an optional card-purchase entry. initPresenter reads the amount
 * from the arguments, writes it into amountText, starts BasePresenter.loadUserExtend and sets
 * BMApi.isPaySuccess. The profile arrives in showVipInfo. The buttons open VIP or web screens, and
 * the back button clears the flag and unwinds the back stack.
 */
package com.torvenix.sdk.ui.fragment.bmbPay;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.http.bean.UserExtendBean;
import com.torvenix.sdk.ui.view.user.BmbPayResultView;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.ui.fragment.bmHome.VIPFragment;
import com.torvenix.sdk.ui.fragment.bmHome.WebviewFragment;
import com.torvenix.sdk.ui.presenter.BasePresenter;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.widget.BmTopActionbar;
import com.tendcloud.tenddata.TCAgent;

public class BmbPayResultFragment extends BaseFragment implements BmbPayResultView {
    private BmTopActionbar actionBar;
    // 成功充值金额
    private TextView amountText;
    // vip等级升级布局
    private LinearLayout vipLevelUpLayout;
    // vip等级图标
    private ImageView vipLevelImage;
    // 查看vip特权
    private Button vipButton;
    // 购买八门币卡
    private Button cardButton;
    // 购买八门币卡
    private TextView cardText;
     // 充值八门币金额 单位(分)
    private float amount;
    private BasePresenter presenter;
    @Override
    protected void initPresenter() {
        // The amount is in hundredths and is shown divided by 100.0, so 1250.0 displays as 12.5.
        // amountText is used here, so initViews must have bound it before this runs.
        amount = getArguments().getFloat("BmbAmount");
        amountText.setText("成功充值" + amount / 100.0 + "八门币");

        presenter = new BasePresenter(getActivity(), this);
        presenter.loadUserExtend();
        // Stays true until the back button clears it; onPause does not reset it.
        BMApi.isPaySuccess = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
    }

    @Override
    protected void initViews() {
        actionBar = (BmTopActionbar) rootView.findViewById(ResourceUtils.getId("bm_pay_bmb_success_actionbar"));
        amountText = (TextView) rootView.findViewById(ResourceUtils.getId("bm_pay_bmb_success_amount"));
        vipLevelUpLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getId("bm_pay_bmb_success_vip_level_up"));
        vipLevelImage = (ImageView) rootView.findViewById(ResourceUtils.getId("bm_pay_bmb_success_vip_level"));
        vipButton = (Button) rootView.findViewById(ResourceUtils.getId("bm_bmb_result_look_vip"));
        vipButton.setOnClickListener(this);
        cardText = (TextView) rootView.findViewById(ResourceUtils.getId("bm_bmb_pay_pay_card"));
        cardButton = (Button) rootView.findViewById(ResourceUtils.getId("bm_bmb_pay_card"));
        cardButton.setOnClickListener(this);
        initActionBar();
    }

    private void initActionBar() {
        actionBar.setMiddleTitle(getString(ResourceUtils.getStringId("paysuccess")),
                ResourceUtils.getColorId("bm_sdk_color_black_000000"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        actionBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BMApi.isPaySuccess = false;
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getLayoutId("bm_fragment_cashflow_bmb_pay_result");
    }

    @Override
    public void onClick(View v) {
        if (v == vipButton) {
            VIPFragment vipFragment = new VIPFragment();
            navigator.showFragment(vipFragment);
            TCAgent.onEvent(context, "充值八门币成功", "查看VIP特权");
        } else if (v == cardButton) {
            WebviewFragment fragment = new WebviewFragment();
            Bundle bundle =   new Bundle();
            // The WebviewFragment receives showUrlType set to 0.
            bundle.putInt("showUrlType", 0);
            fragment.setArguments(bundle);
            navigator.showFragment(fragment);
            TCAgent.onEvent(context, "充值八门币成功", "购买八门币卡");
        }
    }



    /**
     * The loading, error and message callbacks do nothing here, so a failed profile load leaves
     * the VIP views as the layout defines them.
     */
    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showNetworkError(String msg) {

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void showVipInfo(UserExtendBean data) {
        if (data.content != null) {
            // A level of 0 or below keeps the VIP section hidden, while level 3, for example,
            // loads the drawable "vip3". The card text and button appear only inside this branch
            // and only when switchVo.bmbCard equals "1"; the "1".equals form also handles a null
            // bmbCard.
            if (data.content.vipLevel > 0) {
                vipLevelUpLayout.setVisibility(View.VISIBLE);
                vipLevelImage.setBackgroundResource(ResourceUtils.getDrawableId("vip" + data.content.vipLevel));
                if ("1".equals(data.content.switchVo.bmbCard)) {
                    cardText.setVisibility(View.VISIBLE);
                    cardButton.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void showMessage(String msg) {

    }
}
