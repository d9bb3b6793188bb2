// Stands in for the QQ wallet open-pay SDK: an answer of the wallet; retCode 0 is success.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public String apiName;
    public String serialNumber;
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
