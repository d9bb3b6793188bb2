/*
 * Holds the base addresses of the SDK's remote services as mutable static fields, set to the
 * production values by default. setEnvironment swaps all of them at once to the production set (1)
 * or the test set (2). Any other value leaves them unchanged.
 */
package com.torvenix.sdk.endpoints;

public class ServerUrls {
    public static String pageBaseUrl = "https://h5.gamehub.example/portal/";
    /**
     * Derived from pageBaseUrl when the class loads. setEnvironment recomputes it after changing
     * pageBaseUrl, so the two stay consistent.
     */
    public static String bmdscUrl = pageBaseUrl + "bmdsc/";
    public static String payUrl = "https://pay.v1.gamehub.example/";
    public static String taurusUrl = "https://taurus.gamehub.example/taurus/api/";
    public static String authUrl = "https://auth.gamehub.example/";
    public static String platformUrl = "https://platform.gamehub.example/v3551/";
    public static String messageUrl = "https://message.gamehub.example/v3561/";



    /**
     * Affects only code that reads these fields after the call. Values already copied elsewhere,
     * such as the WebUrls constants if that class was initialized earlier, keep the old set.
     */
    public static void setEnvironment(int whichEnv) {
        switch (whichEnv) {
            case 1:
                //正式环境
                payUrl = "https://pay.v1.gamehub.example/";
                pageBaseUrl = "https://h5.gamehub.example/portal/";
                taurusUrl = "https://taurus.gamehub.example/taurus/api/";
                authUrl = "https://auth.gamehub.example/";
                platformUrl = "https://platform.gamehub.example/v3551/";
                messageUrl = "https://message.gamehub.example/v3561/";
                bmdscUrl = pageBaseUrl + "bmdsc/";
                break;
            case 2:
                //测试环境
                payUrl = "http://pay.test.gamelab.example/";
                pageBaseUrl = "https://h5.gamelab.example/portal/";
                taurusUrl = "http://taurus.test.gamelab.example/taurus/api/";
                authUrl = "https://auth.test.gamelab.example/";
                platformUrl = "http://api.test.gamelab.example/v3551/";
                messageUrl = "http://message.test.gamelab.example/v3561/";
                bmdscUrl = pageBaseUrl + "bmdsc/";
                break;
            default:
                break;
        }
    }
}
