package com.torvenix.sdk.http.bean;

/** The user's balance, VIP level and the server's switches for the pay entries. */
public class UserExtendBean extends BaseBean {
    public ContentBean content;

    public static class ContentBean {
        public String bmbAmountStr;
        public int vipLevel;
        public SwitchVo switchVo;
    }

    public static class SwitchVo {
        public String rechargeBmb;
        public String bmbCard;
    }
}
