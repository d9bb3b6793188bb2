/*
 * Adapts the TelvaTo SDK base class to QuickSDK for login, role reporting, payment, exit and
 * logout. login registers a LoginNotifier before it triggers QuickSDK login, and a successful
 * login stores the token and the user name and sets the nickname on PlatformSDKJniHelper. pay
 * registers a PayNotifier and then builds an OrderInfo and a GameRoleInfo from the request map,
 * where the role fields come from the '#'-separated "custom" value. The fields orderVo and
 * payListener are replaced on every pay call, so the notifier always reports the most
 * recent order to the most recent listener, with code 0 for success, 1 for failure and 2 for
 * cancel.
 */
package com.telvato.sdk;

import android.util.Log;

import com.telvato.callback.CallbackListener;
import com.telvato.platformJniHelper.PlatformSDKJniHelper;
import com.telvato.utils.GameUtils;
import com.telvato.vo.OrderVo;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * SDK管理操作类，通过该类调用一系列渠道操作方法
 *
 *
 */
public class TelvaToSDKPlay extends TelvaToSDK 
{
	/**
	 * SDK实例类
	 */
	private static TelvaToSDKPlay _instance = null;

	private static final String TAG = "TelvaToSDKPlay";
	
	public String sdkId;

	
	
	private TelvaToSDKPlay() 
	{
	}

	/**
	 * The singleton is created lazily, and synchronized makes concurrent first calls share one
	 * instance.
	 */
	public static synchronized TelvaToSDKPlay getInstance()
	{
		if (_instance == null)
		{
			_instance = new TelvaToSDKPlay();
		}
		return _instance;
	}
	
	@Override
	public String getSDKVersion() {
		return "996 sdkV0.0.0";
	}
	
	@Override
	public void initialization(CallbackListener<String> listener) {
		super.initialization(listener);

		Log.i(TAG, "SDK执行初始化");

		// Init only sets the flag and then reports code 0 at once, with no QuickSDK call here.
		this.setInited(true);

		if (listener != null)
		{
			listener.callback(0, "");
		}
	}

	CallbackListener<OrderVo> payListener;
	@Override
	public void login(final CallbackListener<String> listener) {
		super.login(listener);

		Log.i(TAG, "SDK执行登陆");
		
		// The notifier must be registered before User.login is called at the end of this method,
		// so that the result reaches this listener.
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				if (userInfo != null) {
					System.out.println("chengxxgong登陆"); 
					System.out.println("登陆成功吗\n\rUserID:  "+userInfo.getUID()+"\n\rUserName:  "+userInfo.getUserName());
					setLogin(true);
					// The token becomes the session id that PlatformSDKJniHelper.getUid returns,
					// and the UID becomes the nickname.
					setSessionTokenId(userInfo.getToken());
					PlatformSDKJniHelper.setNickName(userInfo.getUID());
					_instance.sdkId = userInfo.getUserName();
					if (listener != null) {
						listener.callback(0, userInfo.getToken());
					}
				}
			}

			@Override
			public void onCancel() { 
				// Cancel and failure both reopen the QuickSDK login at once and never call the
				// listener, so the caller hears back only on success.
				User.getInstance().login(getContext());
				System.out.println("取消登陆");
			}

			@Override
			public void onFailed(String message, String trace) {
				System.out.println("登陆失败xxxxx:"+message); 
				User.getInstance().login(getContext());
			} 
			
		});

		User.getInstance().login(getContext());
	}

	/**
	 * The arguments come from PlatformSDKJniHelper.event. The level is set twice, and every field
	 * with no matching argument is set to an empty string.
	 */
	public void setUserInfo(String uid,String userName,String userLevel,String sid,String sname,String vip,String ingot){

		GameRoleInfo mGameRole = new GameRoleInfo();

		mGameRole.setServerID(sid);
		mGameRole.setServerName(sname);
		mGameRole.setGameRoleName(userName);
		mGameRole.setGameRoleID(uid);
		mGameRole.setGameUserLevel(userLevel);
		mGameRole.setVipLevel(vip);
		mGameRole.setGameBalance(ingot);
		mGameRole.setGameUserLevel(userLevel);
		mGameRole.setPartyName("");
		mGameRole.setRoleCreateTime("");
		mGameRole.setPartyId("");
		mGameRole.setGameRoleGender("");
		mGameRole.setGameRolePower("");
		mGameRole.setPartyRoleId("");
		mGameRole.setPartyRoleName("");
		mGameRole.setProfessionId("");
		mGameRole.setProfession("");
		mGameRole.setFriendlist("");
		User.getInstance().setGameRoleInfo(getContext(), mGameRole, true);

	}

	OrderVo orderVo;
	@Override
	public void pay(Map<String, String> payVO,
					CallbackListener<OrderVo> listener) {
		super.pay(payVO, listener);

		// The listener is stored before the empty check, so an empty or null map still replaces
		// the previous listener and then returns with no callback.
		payListener=listener;
		if (payVO == null || payVO.isEmpty()) 
		{
			return;
		}
		
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
					String extrasParams) {
				System.out.println("支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
				if(payListener!=null)
					payListener.callback(0, orderVo);
			}

			@Override
			public void onCancel(String cpOrderID) {
				System.out.println("支付取消，cpOrderID:" + cpOrderID);
				if(payListener!=null)
					payListener.callback(2, orderVo);
			}

			@Override
			public void onFailed(String cpOrderID, String message,String trace) {
				System.out.println("支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
				if(payListener!=null)
					payListener.callback(1, orderVo);
			}

		});

		// A missing orderId falls back to a fixed string, so orderVo and the QuickSDK order always
		// carry a non-empty CP order id.
		String orderId = payVO.get("orderId");
		if (GameUtils.isEmpty(orderId)) {
			orderId = "defaultapporderid";
		}
		
		String roleId = payVO.get("roleId");
		String roleName = payVO.get("roleName");
		String itemName = payVO.get("itemName");
		if (itemName == null) {
			itemName = "";
		}
		
		String strUnitPrice = payVO.get("itemUnitPrice");
		if (GameUtils.isEmpty(strUnitPrice)) {
			strUnitPrice = "0";
		}
		
		// The price is parsed as a double and truncated, so "6.99" becomes 6, and text that
		// GameUtils.isNumeric rejects becomes 0.
		int unitPrice = GameUtils.isNumeric(strUnitPrice) ? (int)Double.parseDouble(strUnitPrice) : 0;

		String strDefaultCount = payVO.get("itemCount");
		if (GameUtils.isEmpty(strDefaultCount)) {
		}
		
		// The "custom" value must be present, because calling split on null throws
		// NullPointerException. It must also hold at least eleven '#' fields, because indexes 4 to
		// 10 are read below.
		String callBackInfo = payVO.get("custom");

		String[] argsv=callBackInfo.split("#");

		Log.e(TAG,"Sss:"+callBackInfo);
		orderVo = new OrderVo();
		orderVo.setOrderAmount(unitPrice);
		orderVo.setOrderId(orderId);
		
        // Count is fixed at 1 and the amount is the unit price, so itemCount has no effect on the
        // order.
        OrderInfo order = new OrderInfo();
		order.setCpOrderID(orderId);
		order.setGoodsName(itemName);
		order.setCount(1);
		order.setAmount(unitPrice);
		order.setGoodsID("1");
		order.setExtrasParams(callBackInfo);
		GameRoleInfo mGameRole = new GameRoleInfo();
		// Field mapping: index 4 is the role id, 5 the role name, 6 the level, 7 the server id, 8
		// the server name, 9 the vip level and 10 the balance. Indexes 0 to 3 are not read here.
		mGameRole.setServerID(argsv[7]);
		mGameRole.setServerName(argsv[8]);
		mGameRole.setGameRoleName(argsv[5]);
		mGameRole.setGameRoleID(argsv[4]);
		mGameRole.setGameUserLevel(argsv[6]);

		mGameRole.setVipLevel(argsv[9]);
		mGameRole.setGameBalance(argsv[10]);
		mGameRole.setPartyName("没有联盟");
		User.getInstance().setGameRoleInfo(getContext(), mGameRole, false);
		Payment.getInstance().pay(getContext(), order, mGameRole);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void exit(CallbackListener<String> listener) {
		super.exit(listener);

		// If QuickSDK wants its own exit dialog, exit goes through Sdk.exit. Otherwise the
		// activity is finished directly. Both paths require the context to be a Cocos2dxActivity,
		// or the cast throws.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit((Cocos2dxActivity)getContext());
		} else {
			((Cocos2dxActivity)getContext()).finish();
		}

	}

	@Override
	public void logout() {
		super.logout();
		// The logout notifier only logs its result, so nothing is reported back to a caller.
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier(){   
			   
            @Override   
            public void onSuccess() {   
                System.out.println("注销成功");  
            }   
       
            @Override   
            public void onFailed(String message,String trace) {   
                System.out.println("注销失败:"+message);  
            }   
       
        });  
       
		User.getInstance().logout(getContext());
		// After QuickSDK logout, the whole application is restarted rather than returned to a
		// login screen.
		GameUtils.restartApplication(getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
