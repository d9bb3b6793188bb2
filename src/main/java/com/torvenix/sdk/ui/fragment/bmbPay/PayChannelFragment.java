package com.torvenix.sdk.ui.fragment.bmbPay;

public class PayChannelFragment {
    /**
     * The order the pay presenter created last; PayChannelActivity queries its result.
     */
    public static String currentOrderNo;
}
