/*
 * The bamen channel's pay adapter: QuickSDK's Payment.pay hands the game's order here. It opens the
 * channel's purchase screen with the order and role, and reports the screen's outcome to QuickSDK's
 * pay notifier with the CP order id.
 */
package com.quicksdk.apiadapter.bamen;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.torvenix.plugin.pay.jokepay.JokePayCallBack;
import com.torvenix.sdk.ui.activity.PayActivity;

public class PayAdapter implements IPayAdapter {

    @Override
    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        PayActivity.callBack = new JokePayCallBack() {
            @Override
            public void onPaySucc(String orderNo) {
                QuickSDK.getInstance().getPayNotifier().onSuccess(orderNo, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
            }

            @Override
            public void onPayFailure(int code, String errorMsg, String orderNo) {
                QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), errorMsg, "");
            }

            @Override
            public void onPayCancel(String orderNo) {
                QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
            }
        };
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("gameOrderNo", orderInfo.getCpOrderID());
        intent.putExtra("productName", orderInfo.getGoodsName());
        // The order's amount is in yuan; the pay screens take hundredths.
        intent.putExtra("totalAmount", String.valueOf(Math.round(orderInfo.getAmount() * 100)));
        intent.putExtra("roleName", roleInfo.getGameRoleName());
        intent.putExtra("userServerId", roleInfo.getServerID());
        intent.putExtra("userServerName", roleInfo.getServerName());
        activity.startActivity(intent);
    }

    private static class AdapterHolder {
        private static final PayAdapter instance = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }
}
