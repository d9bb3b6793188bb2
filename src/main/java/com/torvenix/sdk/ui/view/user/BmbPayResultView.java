package com.torvenix.sdk.ui.view.user;

import com.torvenix.sdk.http.bean.UserExtendBean;

public interface BmbPayResultView {
    void showLoading(String type);

    void hideLoading();

    void showError(String msg);

    void showNetworkError(String msg);

    void showVipInfo(UserExtendBean data);

    void showMessage(String msg);
}
