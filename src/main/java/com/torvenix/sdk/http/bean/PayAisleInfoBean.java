/*
 * Maps the reply that lists the payment channels, each with a code and an int switchFlag. What a
 * given flag value means is left to the code that reads it.
 */
package com.torvenix.sdk.http.bean;

import java.util.List;

public class PayAisleInfoBean extends BaseBean {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ChannelSwitches> channelSwitches;

        public List<ChannelSwitches> getChannelSwitches() {
            return channelSwitches;
        }

        public static class ChannelSwitches {
            private String code;
            private int switchFlag;

            public String getCode() {
                return code;
            }

            public int getSwitchFlag() {
                return switchFlag;
            }
        }
    }
}
