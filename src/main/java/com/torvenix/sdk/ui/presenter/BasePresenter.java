/*
 * Fetches the current user's extended profile with the saved id and token. On status 1 it hands
 * the bean to the view; otherwise it passes the message to showError.
 */
package com.torvenix.sdk.ui.presenter;

import android.content.Context;

import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.UserService;
import com.torvenix.sdk.http.bean.UserExtendBean;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.view.BaseView;
import com.torvenix.sdk.utils.StringUtils;

/** Loads the logged-in user's profile (balance, VIP, switches) for a view until it detaches. */
public class BasePresenter {
    private Context context;
    private BaseView view;

    public BasePresenter(Context context, BaseView view) {
        this.context = context;
        this.view = view;
    }

    public void loadUserExtend() {
        // The token is decoded with StringUtils.decode before it is sent.
        UserService.getUserExtend(UserPrefs.getUserId(context), StringUtils.decode(UserPrefs.getToken(context)), new ResponseCallback<UserExtendBean>() {
            @Override
            public void onSuccess(UserExtendBean bean) {
                // The view may have detached while the request ran, so each reply checks it before
                // use.
                if (view == null) {
                    return;
                }
                if (bean.status == 1) {
                    view.onUserExtendLoaded(bean);
                } else {
                    view.showError(bean.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /** Called when the view goes: later replies are dropped. */
    public void detach() {
        view = null;
    }
}
