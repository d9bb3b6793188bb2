/*
 * Callbacks an order history screen gets: the loaded records, or an error or failure message.
 */
package com.torvenix.sdk.ui.view;

import com.torvenix.sdk.http.bean.OrderRecordBean;

public interface OrderRecordView {
    void showOrderRecords(OrderRecordBean bean);

    void showError(String msg);

    void showFailure(String msg);
}
