package com.torvenix.plugin.pay.jokepay;

/** Alipay's answer to one payment; the caller only learns that it came. */
public class PayResult {
}
