/*
 * Maps the reply to a payment query. Status 1 says the request itself succeeded, while payStatus
 * in content says whether the order was paid.
 */
package com.torvenix.sdk.http.bean;

public class PayResultBean extends BaseBean {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * 1 means paid.
         */
        private int payStatus;

        public int getPayStatus() {
            return payStatus;
        }
    }
}
