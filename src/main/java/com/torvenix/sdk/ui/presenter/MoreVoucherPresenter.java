/*
 * Fetches one page of vouchers for the stored user and hands the outcome to a MoreVoucherView.
 * loadVouchers builds a parameter map from the saved user id, the decoded saved token, the current
 * time in seconds, the caller's flag and page number, signs it, and sends it through ApiRequest.
 * The reply goes to showVouchers, showError or showFailure, and detachView clears the view so that
 * replies arriving later are dropped.
 */
package com.torvenix.sdk.ui.presenter;

import android.content.Context;

import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.MoreVoucherBean;
import com.torvenix.sdk.ui.view.MoreVoucherView;
import com.torvenix.sdk.ui.presenter.Presenter;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.utils.StringUtils;

import java.util.HashMap;

public class MoreVoucherPresenter implements Presenter {
    private Context context;
    private MoreVoucherView view;

    public MoreVoucherPresenter(Context context, MoreVoucherView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {

    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * flag and pageNum are passed through as strings unchanged; time is whole Unix seconds, so
     * 12345678 ms is sent as "12345".
     */
    public void loadVouchers(String flag, int pageNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserPrefs.getUserId(context)));
        params.put("token", StringUtils.decode(UserPrefs.getToken(context)));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("flag", flag);
        params.put("pageNum", String.valueOf(pageNum));
        // The signature is computed over the map as it stands here, so any entry meant to be
        // passed to SignUtils must be put before this line.
        params.put("sign", SignUtils.sign(params));

        // Once detachView has run, no request is sent at all.
        if (view != null) {
            ApiRequest.getMoreVouchers(params, new ResponseCallback<MoreVoucherBean>() {
                @Override
                public void onSuccess(MoreVoucherBean bean) {
                    // Checked again because the reply can arrive after detachView; status 1 is
                    // success, and any other status shows the server's msg.
                    if (view != null) {
                        if (bean.status == 1) {
                            view.showVouchers(bean);
                        } else {
                            view.showError(bean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(String errMessage) {
                    if (view != null) {
                        view.showFailure(errMessage);
                    }
                }
            });
        }
    }
}
