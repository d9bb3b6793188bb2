/*
 * Collects fixed keys and page addresses built on the pay service base address.
 */
package com.torvenix.sdk.endpoints;

public class WebUrls {

    public static final String WEB_URL_KEY = "bm_sdk_web_url";
    public static final String WEB_URL_PARAMS_KEY = "bm_sdk_web_url_params";

    public static final String BBS_URL = "http://bbs.gameforum.example";

    public static final String PAY_PREFIX = "pay-";
    /**
     * These static finals are computed from ServerUrls.payUrl when WebUrls is first initialized,
     * so they keep whichever environment was active at that moment. ServerUrls.setEnvironment must
     * run before WebUrls is first used for the switch to reach them.
     */
    public static final String PAY_INDEX_URL = ServerUrls.payUrl + PAY_PREFIX + "index";
    public static final String USER_INDEX_URL = ServerUrls.payUrl + "user-index";
    public static final String FIND_PWD_URL = ServerUrls.payUrl + "user-findpwd";
    public static final String BIND_MOBILE_URL = ServerUrls.payUrl + "user-bindmobile";

    public static final String PAY_TEST_URL = ServerUrls.payUrl + "pay-payTest";
    public static final String JUBAOPAY_URL = ServerUrls.payUrl + "pay-jubaopay";
    public static final String WANMEIYUN_PAY_URL = ServerUrls.payUrl + "pay-wanmeiyunpay";
    public static final String PAY_CHANNEL_URL = ServerUrls.payUrl + "pay-paychannel";
    public static final String GAME_MEMBER_URL = ServerUrls.payUrl + "GameMember-index?";


}
