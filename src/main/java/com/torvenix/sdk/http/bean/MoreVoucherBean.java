package com.torvenix.sdk.http.bean;

import java.util.List;

/** One page of the user's cards of the asked flag (1 active, 2 expired). */
public class MoreVoucherBean extends BaseBean {
    public ContentBean content;

    public static class ContentBean {
        public List<BmbCardsBean> content;
    }
}
