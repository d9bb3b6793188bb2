/*
 * Reply to a pay status query, filled by Gson; content stays null if the reply lacks it, and a
 * missing payStatus reads as 0.
 */
package com.torvenix.plugin.pay.http.bean;

import com.torvenix.sdk.http.bean.BaseBean;

/** An order's pay status; payStatus 1 is paid. */
public class JokePayResultBean extends BaseBean {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private int payStatus;

        public int getPayStatus() {
            return payStatus;
        }
    }
}
