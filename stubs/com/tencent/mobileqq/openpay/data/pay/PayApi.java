// Stands in for the QQ wallet open-pay SDK: a pay request.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String tokenId;
    public String callbackScheme;
}
