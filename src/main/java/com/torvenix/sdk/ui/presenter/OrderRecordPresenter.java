/*
 * Loads one page of the stored user's order records and delivers them to an OrderRecordView. The
 * request map carries the user id, the time in Unix seconds and the page number, and is signed
 * last. The reply goes to showOrderRecords when status is 1, to showError with the server's
 * message otherwise, and to showFailure on a transport failure.
 */
package com.torvenix.sdk.ui.presenter;

import android.content.Context;

import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.OrderRecordBean;
import com.torvenix.sdk.ui.view.OrderRecordView;
import com.torvenix.sdk.ui.presenter.Presenter;
import com.torvenix.sdk.utils.SignUtils;

import java.util.HashMap;

public class OrderRecordPresenter implements Presenter {

    private Context context;
    private OrderRecordView view;

    public OrderRecordPresenter(Context context, OrderRecordView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {

    }

    /**
     * With the view nulled, later loadOrderRecords calls send nothing and pending replies are
     * ignored.
     */
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    public void loadOrderRecords(int pageNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserPrefs.getUserId(context)));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("pageNum", String.valueOf(pageNum));
        // Signed after every other entry so that each one is part of what SignUtils receives;
        // unlike the voucher request, no token is sent.
        params.put("sign", SignUtils.sign(params));

        if (view != null) {
            ApiRequest.getOrderRecords(params, new ResponseCallback<OrderRecordBean>() {
                @Override
                public void onSuccess(OrderRecordBean bean) {
                    // The view may have been detached while the request was in flight.
                    if (view != null) {
                        if (bean.status == 1) {
                            view.showOrderRecords(bean);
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
