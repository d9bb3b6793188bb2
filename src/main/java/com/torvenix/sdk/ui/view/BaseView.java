package com.torvenix.sdk.ui.view;

import com.torvenix.sdk.http.bean.UserExtendBean;

/** What BasePresenter reports to its view: errors and the user's profile (balance, VIP). */
public interface BaseView {
    void showError(String msg);

    void onUserExtendLoaded(UserExtendBean bean);
}
