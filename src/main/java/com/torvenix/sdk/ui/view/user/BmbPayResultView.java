/*
 * Callbacks for the pay-result screen: loading state, network errors, plain messages and the
 * user's VIP info, on top of BaseView's error and profile reports.
 */
package com.torvenix.sdk.ui.view.user;

import com.torvenix.sdk.http.bean.UserExtendBean;
import com.torvenix.sdk.ui.view.BaseView;

public interface BmbPayResultView extends BaseView {
    void showLoading(String msg);

    void hideLoading();

    void showNetworkError(String msg);

    void showVipInfo(UserExtendBean data);

    void showMessage(String msg);

    /** BasePresenter's profile reaches this view as showVipInfo. */
    @Override
    default void onUserExtendLoaded(UserExtendBean data) {
        showVipInfo(data);
    }
}
