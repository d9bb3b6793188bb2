/*
 * Maps the reply that lists the user's balance and the cards that can pay, giving their amounts
 * both as numbers and as display strings.
 */
package com.torvenix.sdk.http.bean;

import java.util.List;

public class CanUseCardVoucherBean extends BaseBean {
    public ContentBean content;

    public static class ContentBean {
        /**
         * The user's balance in hundredths.
         */
        public long bmbAmount;
        public List<BmbCardBean> bmbCard;

        public static class BmbCardBean {
            public String id;
            /**
             * What the card can still pay, in hundredths.
             */
            public long balance;
            public String faceValueStr;
            public String suitScopeStr;
            public String balanceStr;
            /**
             * transient marks this as local selection state rather than part of the reply; it
             * starts false on each card and changes only through setChecked.
             */
            private transient boolean checked;

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
