package sdk.pay;

import java.util.ArrayList;
import java.util.List;

import sdk.pay.model.PayTypeModel;

/** The merchant's settings and the state of the current payment. */
class PayState {
    private String systemName;
    private String aesKey;
    private String aesIv;
    private String method;
    private List<PayTypeModel> payTypeModels = new ArrayList<>();
    private String orderChannelCode;
    private int callType;
    private String url;
    private String userAgent;
    private String postData;
    private String orderId;
    private String action;
    private String productCode;
    private volatile boolean paying;

    /**
     * Takes the app id, key and vector. The app id is the system name followed by the merchant
     * number (for example jft10001); key and vector are the AES key and IV of the merchant. The app
     * id is also the first method: the path segment that tells the servers whose key encrypted a
     * request, until the pay parameters name another.
     */
    void setParams(String... params) {
        systemName = params[0].replaceAll("[0-9].*", "");
        aesKey = params[1];
        aesIv = params[2];
        method = params[0];
    }

    String getSystemName() {
        return systemName;
    }

    String getAesKey() {
        return aesKey;
    }

    String getAesIv() {
        return aesIv;
    }

    String getMethod() {
        return method;
    }

    void setMethod(String method) {
        this.method = method;
    }

    List<PayTypeModel> getPayTypeModels() {
        return payTypeModels;
    }

    void setPayTypeModels(List<PayTypeModel> payTypeModels) {
        this.payTypeModels = payTypeModels;
    }

    void setOrderChannelCode(String orderChannelCode) {
        this.orderChannelCode = orderChannelCode;
    }

    void setCallType(int callType) {
        this.callType = callType;
    }

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    String getUserAgent() {
        return userAgent;
    }

    void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    String getPostData() {
        return postData;
    }

    void setPostData(String postData) {
        this.postData = postData;
    }

    String getOrderId() {
        return orderId;
    }

    void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    void setAction(String action) {
        this.action = action;
    }

    void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    boolean isPaying() {
        return paying;
    }

    void setPaying(boolean paying) {
        this.paying = paying;
    }
}
