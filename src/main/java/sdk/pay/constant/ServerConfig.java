package sdk.pay.constant;

/**
 * The servers in use. An api server serves the pay types and the pay status, an order server the
 * pay parameters; a null server leaves its urls null.
 */
public class ServerConfig {
    public static String apiServer;
    public static String payTypeUrl;
    public static String payStatusUrl;
    public static String payParamUrl;
    /** Fallback api and order servers of the current system. */
    public static String payType;
    public static String payPath;

    public static void setApiServer(String server) {
        apiServer = server;
        payTypeUrl = server == null ? null : server + "/getPayTypes";
        payStatusUrl = server == null ? null : server + "/getPayStatus";
    }

    public static void setOrderServer(String server) {
        payParamUrl = server == null ? null : server + "/getPayParams";
    }
}
