package com.torvenix.plugin.pay.jokepay;

import java.util.Map;

/** Alipay's answer to one payment; resultStatus "9000" is paid. */
public class PayResult {
    public final String resultStatus;
    public final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }
}
