/*
 * Callbacks from the pay-channel logic to its screen: loading state, errors, the loaded channel
 * info with its amount, and the result. Only hideLoading, showError and onPayAisleLoaded must be
 * implemented; every other call does nothing unless the implementing screen overrides it.
 */
package com.torvenix.sdk.ui.view;

import com.torvenix.sdk.http.bean.PayAisleInfoBean;

/**
 * Implemented by PayChannelActivity and BmbPayFragment; the defaults cover what one side lacks.
 */
public interface BmbPayView {
    void hideLoading();

    void showError(String msg);

    void onPayAisleLoaded(float amount, PayAisleInfoBean bean);

    default void showLoading(String msg) {
    }

    default void showLoadingDialog(String msg) {
    }

    default void showNetworkError(String msg) {
    }

    default void showEmpty() {
    }

    default void navigateToResult(float amount) {
    }

    default void onAmountUpdated(float totalAmount) {
    }

    default void showToast(String msg) {
    }

    default void onPaySuccess() {
    }
}
