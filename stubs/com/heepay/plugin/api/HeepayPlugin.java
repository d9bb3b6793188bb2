// Stands in for the Heepay SDK: opens the stand-in wallet screen, which answers unpaid (respCode "-1") to the caller's onActivityResult.
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

import standin.WalletScreen;

public class HeepayPlugin {
    public static void pay(Activity activity, String params) {
        activity.startActivityForResult(new Intent(activity, WalletScreen.class).putExtra("order", params)
                .putExtra("respCode", "-1").putExtra("respMessage", "未支付"), 1);
    }
}
