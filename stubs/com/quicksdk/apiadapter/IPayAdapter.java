// Stands in for QuickSDK's pay adapter interface, which the channel's PayAdapter implements.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
	void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
