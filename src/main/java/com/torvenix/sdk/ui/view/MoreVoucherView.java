/*
 * Callbacks a voucher list screen gets: the loaded vouchers, or an error or failure message.
 */
package com.torvenix.sdk.ui.view;

import com.torvenix.sdk.http.bean.MoreVoucherBean;

public interface MoreVoucherView {
    void showVouchers(MoreVoucherBean bean);

    void showError(String msg);

    void showFailure(String msg);
}
