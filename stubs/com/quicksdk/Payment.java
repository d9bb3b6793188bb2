// Stands in for QuickSDK's Payment: records the order and hands it to the channel's PayAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment instance = new Payment();
	private OrderInfo orderInfo;
	private GameRoleInfo gameRoleInfo;

	public static Payment getInstance() {
		return instance;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		this.orderInfo = orderInfo;
		this.gameRoleInfo = gameRoleInfo;
		IPayAdapter adapter = (IPayAdapter) Sdk.adapter("PayAdapter");
		if (adapter != null) {
			adapter.pay(activity, orderInfo, gameRoleInfo);
		}
	}
}
