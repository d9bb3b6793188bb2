/*
 * Maps the reply to an order creation: the order number, plus the notify URL, attach, app id and
 * signature that come with it.
 */
package com.torvenix.sdk.http.bean;

public class SdkPayOrderBean extends BaseBean {
    public ContentBean content;

    public static class ContentBean {
        public String orderNo;
        public String notifyUrl;
        public String attach;
        public String appId;
        public String signature;
    }
}
