/*
 * Reply listing a game's pay channels, filled by Gson from the server's JSON: content carries one
 * PayChannelBean per channel, and the beans expose getters only.
 */
package com.torvenix.plugin.pay.http.bean;

import com.torvenix.sdk.http.bean.BaseBean;

import java.util.List;

/** The pay channels of a game; also the JSON handed to JokePayActivity as "Pay_Channel". */
public class JokePayChannelBean extends BaseBean {
    /**
     * Gson leaves this null when the reply has no content key, so callers check it before
     * iterating.
     */
    private List<PayChannelBean> content;

    public List<PayChannelBean> getContent() {
        return content;
    }

    public static class PayChannelBean {
        private int id;
        /**
         * Channel key that JokePayView.showOrderInfo pairs with the order made for that channel.
         */
        private String identification;
        private String type;
        private String paymentMode;
        private String name;
        private String payButtonName;

        public int getId() {
            return id;
        }

        public String getIdentification() {
            return identification;
        }

        public String getType() {
            return type;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public String getName() {
            return name;
        }

        public String getPayButtonName() {
            return payButtonName;
        }
    }
}
