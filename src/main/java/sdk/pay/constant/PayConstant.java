package sdk.pay.constant;

/**
 * Preference keys of the cached server list, and for each pay system its fallback api server
 * (TYPE_*), its fallback order server (PATH_*) and the route that lists its servers (ROUTE_*).
 * The addresses are public static fields so that a start or a test can point them elsewhere.
 */
public class PayConstant {
    public static final String SERVER_DATA_KEY = "server_data";
    public static final String API_COUNT_KEY = "api_count";
    public static final String API_INDEX_KEY = "api_index";
    public static final String ORDER_COUNT_KEY = "order_count";
    public static final String ORDER_INDEX_KEY = "order_index";

    public static String TYPE_JFT = "https://api.jft.payhub.example";
    public static String TYPE_CFT = "https://api.cft.payhub.example";
    public static String TYPE_JFT_CS = "https://api.jftcs.payhub.example";
    public static String TYPE_CFT_CS = "https://api.cftcs.payhub.example";
    public static String TYPE_YFT = "https://api.yft.payhub.example";
    public static String TYPE_JFT_ZL = "https://api.jftzl.payhub.example";

    public static String PATH_JFT = "https://order.jft.payhub.example";
    public static String PATH_CFT = "https://order.cft.payhub.example";
    public static String PATH_JFT_CS = "https://order.jftcs.payhub.example";
    public static String PATH_CFT_CS = "https://order.cftcs.payhub.example";
    public static String PATH_YFT = "https://order.yft.payhub.example";
    public static String PATH_JFT_ZL = "https://order.jftzl.payhub.example";

    public static String ROUTE_JFT = "https://route.jft.payhub.example/services";
    public static String ROUTE_CFT = "https://route.cft.payhub.example/services";
    public static String ROUTE_JFT_CS = "https://route.jftcs.payhub.example/services";
    public static String ROUTE_CFT_CS = "https://route.cftcs.payhub.example/services";
    public static String ROUTE_YFT = "https://route.yft.payhub.example/services";
    public static String ROUTE_JFT_ZL = "https://route.jftzl.payhub.example/services";
}
