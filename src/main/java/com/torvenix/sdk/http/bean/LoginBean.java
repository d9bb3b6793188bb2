package com.torvenix.sdk.http.bean;

/**
 * The login reply: the account the user name and password belong to.
 */
public class LoginBean extends BaseBean {

    public ContentBean content;

    public static class ContentBean {
        public long uid;
        public String username;
        public String token;
        public String nickname;
        public String phone;
        public String avatar;
    }
}
