/*
 * Callbacks the payment screen receives: its loading state, the channel info, the usable vouchers,
 * the created pay order, errors and failures, and the payment's outcome with its code and order
 * number.
 */
package com.torvenix.sdk.ui.view;

import com.torvenix.sdk.http.bean.CanUseCardVoucherBean;
import com.torvenix.sdk.http.bean.PayAisleInfoBean;
import com.torvenix.sdk.http.bean.SdkPayOrderBean;

public interface PayView {
    void showLoading(String msg);

    void hideLoading();

    void onPayAisleInfo(PayAisleInfoBean bean);

    void showFailure(String msg);

    void onUsableVouchers(CanUseCardVoucherBean bean);

    void onPayOrderCreated(SdkPayOrderBean bean);

    void showError(String msg);

    /**
     * code: 0 success, -1 server error, -2 cancel, otherwise the channel's code.
     */
    void onPayResult(boolean success, int code, String msg, String orderNo);
}
