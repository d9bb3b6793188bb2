// Stands in for the QQ wallet open-pay SDK: execApi opens the stand-in wallet screen, which answers unpaid through the app's qwallet callback scheme; handleIntent reads that answer.
package com.tencent.mobileqq.openpay.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import standin.WalletScreen;

public class IOpenApi {
    private Context context;

    IOpenApi(Context context, String appId) {
        this.context = context;
    }

    public boolean execApi(PayApi api) {
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"))
                .setPackage(context.getPackageName()).putExtra("apiName", "pay")
                .putExtra("serialNumber", api.serialNumber).putExtra("retCode", -1).putExtra("retMsg", "未支付");
        Intent wallet = new Intent(context, WalletScreen.class).putExtra("order", api.tokenId).putExtra("callback", callback);
        if (!(context instanceof Activity)) {
            wallet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(wallet);
        return true;
    }

    public boolean handleIntent(Intent intent, IOpenApiListener listener) {
        if (intent == null || !intent.hasExtra("retCode")) {
            return false;
        }
        // Only the base fields are filled here; transactionId, payTime, totalFee and the rest stay
        // null, unlike the QQ wallet SDK, which reads them from the wallet's answer.
        PayResponse response = new PayResponse();
        response.apiName = intent.getStringExtra("apiName");
        response.serialNumber = intent.getStringExtra("serialNumber");
        response.retCode = intent.getIntExtra("retCode", -1);
        response.retMsg = intent.getStringExtra("retMsg");
        listener.onOpenResponse(response);
        return true;
    }
}
