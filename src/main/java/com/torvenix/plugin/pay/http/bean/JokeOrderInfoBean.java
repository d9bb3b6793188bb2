package com.torvenix.plugin.pay.http.bean;

import com.torvenix.sdk.http.bean.BaseBean;

/** The order the plugin's server made for a channel: its number, the wallet's order string, the pay page. */
public class JokeOrderInfoBean extends BaseBean {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String orderNo;
        private String orderInfo;
        private String payUrl;

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getPayUrl() {
            return payUrl;
        }
    }
}
