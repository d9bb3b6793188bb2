/*
 * Maps the reply that holds the customer-service QQ, the player-group QQ and the group key. The
 * fields are private and have only getters, so their values can come only from parsing.
 */
package com.torvenix.sdk.http.bean;

/** The customer-service QQ and the players' QQ group. */
public class CommunicationBean extends BaseBean {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String customerServiceQQ;
        private String playerGroupQQ;
        private String playerGroupKey;

        public String getCustomerServiceQQ() {
            return customerServiceQQ;
        }

        public String getPlayerGroupQQ() {
            return playerGroupQQ;
        }

        public String getPlayerGroupKey() {
            return playerGroupKey;
        }
    }
}
