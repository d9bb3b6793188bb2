/*
 * Failure kinds of the pay SDK, each holding a fixed Chinese message for the user that getMessage
 * returns. They cover encryption, bad server data, the network, each fetch step, and a missing
 * wallet app.
 */
package sdk.pay.constant;

public enum PayExceptionType {
    DECRYPT_EXCEPTION("数据解密失败"),
    ENCRYPT_EXCEPTION("数据加密失败"),
    DATA_EXCEPTION("支付数据异常"),
    RETURN_ERROR_DATA("服务器返回数据错误"),
    NET_WORK_NOT_AVAILABLE("网络不可用，请检查网络"),
    GET_PAY_METHOD_FAILED("获取支付方式失败"),
    GET_PAY_PARAM_FAILED("获取支付参数失败"),
    GET_PAY_STATUS_FAILED("获取支付状态失败"),
    SERVER_CONNECTION_EXCEPTION("服务器连接异常"),
    DEFAULT_ERROR("支付出错"),
    PAY_ERROR("支付异常"),
    WECHAT_NOT_AVAILABLE("未安装微信客户端"),
    ALIPAY_NOT_AVAILABLE("未安装支付宝客户端"),
    QQPAY_NOT_AVAILABLE("未安装QQ客户端");

    private final String message;

    PayExceptionType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
