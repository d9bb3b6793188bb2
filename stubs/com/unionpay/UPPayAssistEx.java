// Stands in for the UnionPay SDK: opens the stand-in wallet screen, which answers unpaid (pay_result "cancel") to the caller's onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import standin.WalletScreen;

public class UPPayAssistEx {
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        ((Activity) context).startActivityForResult(new Intent(context, WalletScreen.class).putExtra("tn", tn)
                .putExtra("pay_result", "cancel"), 10);
        return 0;
    }
}
